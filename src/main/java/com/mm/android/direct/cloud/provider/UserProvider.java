package com.mm.android.direct.cloud.provider;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.account.AccountPageEvent;

import com.mm.android.unifiedapimodule.commonApi.IUser;

/**
 * The common module's user provider.
 */
public class UserProvider implements IUser {

    @Override
    public void init(Context context) {
    }

    /** The main frame shows the account step that the bundle's page flag names. */
    @Override
    public void startVerification(Bundle bundle) {
        new AccountPageEvent("account_3page_action", bundle).post();
    }
}
