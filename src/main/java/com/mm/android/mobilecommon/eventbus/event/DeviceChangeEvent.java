package com.mm.android.mobilecommon.eventbus.event;

/** Tells the pages that the stored local devices changed (one was added or edited). */
public class DeviceChangeEvent extends BaseEvent {

    public DeviceChangeEvent(String code) {
        super(code);
    }
}
