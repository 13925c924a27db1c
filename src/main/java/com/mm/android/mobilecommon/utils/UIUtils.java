package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * Small helpers for views.
 */
public class UIUtils {
    public static void setViewEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }
}
