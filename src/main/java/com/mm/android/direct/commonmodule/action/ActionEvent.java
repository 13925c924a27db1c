package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** The result of a page that another page opened for a choice (e.g. a selection list). */
public class ActionEvent extends BaseEvent {
    public ActionEvent(String code) {
        super(code);
    }

    public ActionEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
