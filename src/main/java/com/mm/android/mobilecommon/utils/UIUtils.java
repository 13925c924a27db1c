/*
 * Converts dip to pixels, and enables or disables several views at once.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.view.View;

/**
 * Small helpers for views.
 */
public class UIUtils {
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }
}
