package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar;

import android.widget.PopupWindow;

/**
 * The drop-down of the solar detail's range choice (today, this month, this year); it takes focus
 * so that the choice is made before anything else.
 */
public class SolarPopupWindow extends PopupWindow {
    public SolarPopupWindow(int width, int height) {
        super(width, height);
        setFocusable(true);
    }
}
