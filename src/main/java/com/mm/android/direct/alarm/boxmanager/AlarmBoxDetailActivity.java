package com.mm.android.direct.alarm.boxmanager;

import android.app.Activity;

/**
 * The window where the user corrects an alarm box's login; it gets the box's name, sn, id, type
 * and action in its extras.
 */
public class AlarmBoxDetailActivity extends Activity {
}
