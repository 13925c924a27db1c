package com.mm.android.direct.gdmssphone.model;

import com.mm.android.base.devicemain.MainNativationHelper;

/**
 * One entry of the main function menu. Two entries are equal when they open the same function.
 */
public class MenuItem {
    private final MainNativationHelper.FunctionMode mode;
    private final int titleResId;

    public MenuItem(MainNativationHelper.FunctionMode mode, int titleResId) {
        this.mode = mode;
        this.titleResId = titleResId;
    }

    public MainNativationHelper.FunctionMode getMode() {
        return mode;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MenuItem && ((MenuItem) o).mode == mode;
    }

    @Override
    public int hashCode() {
        return mode.hashCode();
    }
}
