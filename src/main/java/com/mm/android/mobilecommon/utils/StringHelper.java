package com.mm.android.mobilecommon.utils;

import java.util.regex.Pattern;

/**
 * Checks and display forms of account texts.
 */
public class StringHelper {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+$");

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** At least 8 characters from at least two kinds: digits, lower-case, upper-case, others. */
    public static boolean isPasswordStrong(String password) {
        if (password == null || password.length() < 8) {
            return false;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0) >= 2;
    }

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

    /** A name may not hold characters that device and file names refuse. */
    public static boolean isValidName(String name) {
        return name != null && !name.matches(".*[\\\\/:*?\"<>|'%&].*");
    }
}
