package com.mm.android.direct.cloud.helper;

/**
 * The rules of a cloud encryption password: 8 to 32 characters of at least two kinds (digits,
 * lower-case, upper-case, others), typed the same twice.
 */
public class PasswordChecker {
    public static final int OK = 0;
    public static final int EMPTY = 59999;
    public static final int DIFFERENT = 60001;
    public static final int BAD_LENGTH = 60002;
    public static final int TOO_SIMPLE = 60003;

    public static int check(String password, String confirm) {
        if (password == null || password.isEmpty()) {
            return EMPTY;
        }
        if (password.length() < 8 || password.length() > 32) {
            return BAD_LENGTH;
        }
        int kinds = (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[a-z].*") ? 1 : 0)
                + (password.matches(".*[A-Z].*") ? 1 : 0) + (password.matches(".*[^0-9a-zA-Z].*") ? 1 : 0);
        if (kinds < 2) {
            return TOO_SIMPLE;
        }
        return password.equals(confirm) ? OK : DIFFERENT;
    }
}
