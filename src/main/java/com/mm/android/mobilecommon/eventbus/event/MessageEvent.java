package com.mm.android.mobilecommon.eventbus.event;

/** Tells the message pages that the stored messages or alarm parts changed. */
public class MessageEvent extends BaseEvent {
    public MessageEvent(String code) {
        super(code);
    }
}
