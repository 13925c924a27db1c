package com.mm.android.messagemodule.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The phone's alarm-message activity; the pad shows its messages in the main frame instead.
 */
public class AlarmMessageActivity extends FragmentActivity {
}
