package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/** Moves the account cancellation dialog on: close it, or show the failed or code step. */
public class AccountCancellationEvent extends BaseEvent {
    public AccountCancellationEvent(String code) {
        super(code);
    }

    public AccountCancellationEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
