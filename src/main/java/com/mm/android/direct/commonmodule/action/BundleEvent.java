package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** The choice made on the shared spinner page: "eventId" and "item_selected_ids" in its bundle. */
public class BundleEvent extends BaseEvent {

    public BundleEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
