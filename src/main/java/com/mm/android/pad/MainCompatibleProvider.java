package com.mm.android.pad;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;

/**
 * The main module's compatibility provider.
 */
public class MainCompatibleProvider implements IDMSSCompatible {

    @Override
    public void init(Context context) {
    }
}
