package com.mm.android.mobilecommon.eventbus.event.base;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Tells that an action was done, with its data. */
public class ActionEvent extends BaseEvent {
    public ActionEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
