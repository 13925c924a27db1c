package com.mm.android.mobilecommon.utils;

/**
 * Checks and display forms of account texts.
 */
public class StringHelper {

    /**
     * Masks the name part of an e-mail address (or a whole account without '@'): its first and
     * last characters stay, "alice@example.com" shows as "a***e@example.com".
     */
    public static String formatEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        String name = at < 0 ? email : email.substring(0, at);
        String rest = at < 0 ? "" : email.substring(at);
        if (name.length() <= 2) {
            return name.substring(0, Math.min(1, name.length())) + "***" + rest;
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1) + rest;
    }
}
