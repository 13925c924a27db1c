package com.mm.android.usermodule.utils;

/**
 * A verification type packs the account type (high bits: 1 << 30 e-mail, 1 << 29 phone) and the
 * usage (low bits: 0 register, 1 reset password, 2 change e-mail, 7 export, 8 cancel).
 */
public class ModuleCodeParser {
    public static final int EMAIL = 1 << 30;
    public static final int PHONE = 1 << 29;
    private static final int USAGE_MASK = 0xFFFF;

    public static int parseCode(int accountType, int usage) {
        return accountType | usage;
    }

    public static int parseAccountType(int code) {
        return code & ~USAGE_MASK;
    }

    public static int parseUsage(int code) {
        return code & USAGE_MASK;
    }

    /** The same usage by the other kind of account (e-mail and phone swap). */
    public static int getModuleType(int code) {
        return parseCode(parseAccountType(code) == EMAIL ? PHONE : EMAIL, parseUsage(code));
    }
}
