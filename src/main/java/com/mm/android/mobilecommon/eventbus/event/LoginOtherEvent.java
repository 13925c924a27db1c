package com.mm.android.mobilecommon.eventbus.event;

/**
 * The cloud account was logged in on another device.
 */
public class LoginOtherEvent extends BaseEvent {
    public LoginOtherEvent() {
        super("login_other");
    }
}
