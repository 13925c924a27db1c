package com.mm.android.direct.gdmssphone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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

    /** The phone's main activity while it exists; the pad never starts it, so there it stays null. */
    public static CCTVMainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The tab at index of the phone's tab bar (the TabWidget). */
    public View getTabView(int index) {
        return ((ViewGroup) findViewById(android.R.id.tabs)).getChildAt(index);
    }

    /** Marks the tab selected and its siblings not. */
    public void selectTab(View tab) {
        ViewGroup tabs = (ViewGroup) tab.getParent();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(tabs.getChildAt(i) == tab);
        }
    }

    /** While the alarm-type list is open, the tab bar takes no taps. */
    public void onAlarmTypePopupShown() {
        findViewById(android.R.id.tabs).setEnabled(false);
    }

    public void onAlarmTypePopupDismissed() {
        findViewById(android.R.id.tabs).setEnabled(true);
    }
}
