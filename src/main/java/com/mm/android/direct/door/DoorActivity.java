package com.mm.android.direct.door;

import android.support.v4.app.FragmentActivity;

/**
 * The phone edition's door-station activity: what the shared pages query of it.
 */
public class DoorActivity extends FragmentActivity {
    private boolean doorState;

    /** Redraws the window with the current door state. */
    public void refresh() {
        getWindow().getDecorView().invalidate();
    }

    public boolean getDoorState() {
        return doorState;
    }

    public void setDoorState(boolean doorState) {
        this.doorState = doorState;
    }
}
