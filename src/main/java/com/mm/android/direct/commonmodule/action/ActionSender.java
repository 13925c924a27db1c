package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a page of the alarm-box area. */
public class ActionSender extends BaseEvent {

    public ActionSender(String code) {
        super(code);
    }

    public ActionSender(String code, Bundle bundle) {
        super(code, bundle);
    }
}
