package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a page of the cloud storage. */
public class CloudStorageAction extends BaseEvent {

    public CloudStorageAction(String code) {
        super(code);
    }

    public CloudStorageAction(String code, Bundle bundle) {
        super(code, bundle);
    }
}
