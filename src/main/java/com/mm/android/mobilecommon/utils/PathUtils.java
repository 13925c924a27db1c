package com.mm.android.mobilecommon.utils;

/**
 * Builds paths of the app's stores.
 */
public class PathUtils {
    public static String buildPath(String root, String name) {
        return root.endsWith("/") ? root + name : root + "/" + name;
    }
}
