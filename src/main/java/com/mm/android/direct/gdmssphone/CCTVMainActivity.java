package com.mm.android.direct.gdmssphone;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * The phone edition's main activity. The pad build keeps what its shared pages use of it: the key
 * handler contract and the device-state flag that the pages query.
 */
public class CCTVMainActivity extends FragmentActivity {
    private boolean cctvState;

    /** A page that sees the Back key first; false means that it consumed the key. */
    public interface KeyDownHandler {
        boolean handleKeyDown(int keyCode, KeyEvent event);
    }

    /** Redraws the window with the current device state. */
    public void refresh(boolean... flags) {
        getWindow().getDecorView().invalidate();
    }

    public boolean getCctvState() {
        return cctvState;
    }

    public void setCctvState(boolean cctvState) {
        this.cctvState = cctvState;
    }
}
