package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a device-settings page (gateway parts, solar system). */
public class DeviceManagerEvent extends BaseEvent {

    public DeviceManagerEvent(String code) {
        super(code);
    }

    public DeviceManagerEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
