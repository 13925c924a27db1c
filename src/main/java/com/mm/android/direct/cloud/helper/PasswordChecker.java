package com.mm.android.direct.cloud.helper;

/**
 * The rules of a cloud encryption password: 8 to 32 characters with at least two of letters,
 * digits and symbols, typed the same twice.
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
        boolean letter = password.matches(".*[A-Za-z].*");
        boolean digit = password.matches(".*[0-9].*");
        boolean symbol = password.matches(".*[^A-Za-z0-9].*");
        if ((letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0) < 2) {
            return TOO_SIMPLE;
        }
        return password.equals(confirm) ? OK : DIFFERENT;
    }
}
