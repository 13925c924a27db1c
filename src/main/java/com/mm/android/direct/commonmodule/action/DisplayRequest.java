package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a settings page. */
public class DisplayRequest extends BaseEvent {

    public DisplayRequest(String code) {
        super(code);
    }

    public DisplayRequest(String code, Bundle bundle) {
        super(code, bundle);
    }
}
