package com.mm.android.mobilecommon.eventbus.event;

/** The cloud account logged in. */
public class LoginStateEvent extends BaseEvent {

    public LoginStateEvent(String code) {
        super(code);
    }
}
