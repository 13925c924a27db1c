package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The account changed; code "0" means that its token is no longer valid.
 */
public class AccountUpdateEvent extends BaseEvent {
    public AccountUpdateEvent(String code) {
        super(code);
    }
}
