package com.mm.android.mobilecommon.utils;

import android.content.Context;

public class ScreenUtils {

    /** The status bar height in pixels, or 0 where the system does not name one. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
