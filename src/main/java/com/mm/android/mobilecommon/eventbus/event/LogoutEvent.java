package com.mm.android.mobilecommon.eventbus.event;

/** The cloud account logged out. */
public class LogoutEvent extends BaseEvent {

    public LogoutEvent(String code) {
        super(code);
    }
}
