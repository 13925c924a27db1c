package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IUser;

/**
 * The common module's user provider.
 */
public class UserProvider implements IUser {

    @Override
    public void init(Context context) {
    }
}
