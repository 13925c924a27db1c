package com.mm.android.mobilecommon.utils;

/**
 * Checks of texts the user types.
 */
public class StringHelper {
    /** A name may not hold characters that device and file names refuse. */
    public static boolean isValidName(String name) {
        return name != null && !name.matches(".*[\\\\/:*?\"<>|'%&].*");
    }
}
