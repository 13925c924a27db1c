package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;

/**
 * The motion (PIR) settings of a cloud doorbell, opened with its serial under "sn".
 */
public class VTOMotionActivity extends Activity {
}
