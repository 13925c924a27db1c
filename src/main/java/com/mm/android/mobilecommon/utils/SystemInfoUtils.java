package com.mm.android.mobilecommon.utils;

import android.os.Build;

public class SystemInfoUtils {

    /** The device and system the app runs on, as the cloud's push registration records it. */
    public static String getSystemInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }
}
