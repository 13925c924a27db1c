package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Asks the main frame to show a step of the account pages. */
public class AccountPageEvent extends BaseEvent {

    public AccountPageEvent(String code) {
        super(code);
    }

    public AccountPageEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
