package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show the help list. */
public class HelpNavigation extends BaseEvent {

    public HelpNavigation(String code) {
        super(code);
    }

    public HelpNavigation(String code, Bundle bundle) {
        super(code, bundle);
    }
}
