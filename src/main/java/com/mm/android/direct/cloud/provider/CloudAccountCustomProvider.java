/*
 * Implements the account customisation interface with an empty init; nothing is set up here.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.unifiedapimodule.user.IAccountCustom;

/**
 * The cloud's account customisation provider.
 */
public class CloudAccountCustomProvider implements IAccountCustom {

    @Override
    public void init(Context context) {
    }
}
