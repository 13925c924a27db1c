package com.mm.Component.Login;

import com.mm.buss.commonmodule.login.LoginModule;

/**
 * Ends the login that a page made on a device, by the device id.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager instance() {
        return INSTANCE;
    }

    public void release(String deviceId) {
        LoginModule.getInstance().logout(Integer.parseInt(deviceId));
    }
}
