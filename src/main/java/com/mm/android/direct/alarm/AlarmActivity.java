package com.mm.android.direct.alarm;

import android.support.v4.app.FragmentActivity;

/**
 * The phone edition's alarm activity: what the shared pages call on it.
 */
public class AlarmActivity extends FragmentActivity {

    /** Redraws the window with the current alarm state. */
    public void refresh() {
        getWindow().getDecorView().invalidate();
    }
}
