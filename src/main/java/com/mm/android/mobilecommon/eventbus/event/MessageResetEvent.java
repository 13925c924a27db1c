package com.mm.android.mobilecommon.eventbus.event;

/** The message pages go back to their first state. */
public class MessageResetEvent extends BaseEvent {

    public MessageResetEvent(String code) {
        super(code);
    }
}
