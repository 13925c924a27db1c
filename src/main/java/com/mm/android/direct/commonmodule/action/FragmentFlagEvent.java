package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a page of the device manager, the add-device flow or another area. */
public class FragmentFlagEvent extends BaseEvent {

    public FragmentFlagEvent(String code) {
        super(code);
    }

    public FragmentFlagEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
