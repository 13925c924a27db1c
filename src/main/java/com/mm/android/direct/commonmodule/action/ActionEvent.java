package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A page's result handed back to the page that opened it (an edited push configuration). */
public class ActionEvent extends BaseEvent {

    public ActionEvent(String code) {
        super(code);
    }

    public ActionEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
