package com.mm.android.mobilecommon.utils;

import android.os.Environment;

/** Where the app keeps its files. */
public class StorageUtil {

    /** The root of the app's files on the external storage (snapshots and their cache live below it). */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
