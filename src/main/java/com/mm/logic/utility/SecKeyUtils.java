package com.mm.logic.utility;

import com.mm.android.mobilecommon.utils.PasswordEncryptor;

/**
 * The key under which a device pushes its alarms to an account: the SHA-256 digest, in hex, of the
 * account's login name.
 */
public class SecKeyUtils {
    public static String makeSecKey(String loginName) {
        return PasswordEncryptor.encrypt(loginName);
    }
}
