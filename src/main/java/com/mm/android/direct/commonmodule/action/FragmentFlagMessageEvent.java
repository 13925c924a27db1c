package com.mm.android.direct.commonmodule.action;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Tells the page on screen what its host's title bar asked for (next, back, confirm, right click). */
public class FragmentFlagMessageEvent extends BaseEvent {

    public FragmentFlagMessageEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
