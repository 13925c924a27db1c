package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a person-centre page, or tells it that the country changed. */
public class ActionRequest extends BaseEvent {

    public ActionRequest(String code) {
        super(code);
    }

    public ActionRequest(String code, Bundle bundle) {
        super(code, bundle);
    }
}
