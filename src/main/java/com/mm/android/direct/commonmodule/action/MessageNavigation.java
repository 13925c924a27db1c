package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a page of the message area. */
public class MessageNavigation extends BaseEvent {

    public MessageNavigation(String code) {
        super(code);
    }

    public MessageNavigation(String code, Bundle bundle) {
        super(code, bundle);
    }
}
