package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show the about page. */
public class AboutNavigation extends BaseEvent {

    public AboutNavigation(String code) {
        super(code);
    }

    public AboutNavigation(String code, Bundle bundle) {
        super(code, bundle);
    }
}
