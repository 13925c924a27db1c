package com.mm.android.dahua.utility;

import android.util.Log;

/**
 * The app's log: a tag, a message and an optional error.
 */
public class LogHelper {

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }
}
