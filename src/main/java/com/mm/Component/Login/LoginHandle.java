package com.mm.Component.Login;

/**
 * The result of a device login: the SDK handle (0 when the login failed), the SDK error code and,
 * after a wrong password, the tries left before the device locks.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public int leftLogTimes;
}
