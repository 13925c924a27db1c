/*
 * Writes a message at debug level to the Android log under the tag.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
