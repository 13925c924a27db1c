package com.mm.android.mobilecommon.utils;

/**
 * Text helpers of the account pages.
 */
public class StringHelper {

    /** Shows an e-mail address with its name masked past the first two characters: "al***@example.com". */
    public static String formatEmail(String email) {
        if (email == null || email.indexOf('@') < 0) {
            return email;
        }
        int at = email.indexOf('@');
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }
}
