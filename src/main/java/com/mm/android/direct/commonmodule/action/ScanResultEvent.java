package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** A scanned QR text, under "result" in its bundle. */
public class ScanResultEvent extends BaseEvent {

    public ScanResultEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
