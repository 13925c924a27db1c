package com.mm.buss.commonmodule.login;

import java.util.HashMap;
import java.util.Map;

/**
 * The logins of this app on its local devices: one login handle per device id.
 */
public class LoginModule {
    private static final LoginModule INSTANCE = new LoginModule();
    private final Map<Integer, Long> loginHandles = new HashMap<Integer, Long>();

    public static LoginModule getInstance() {
        return INSTANCE;
    }

    /** Logs out of every device. */
    public synchronized void logout() {
        loginHandles.clear();
    }
}
