/*
 * Implements the decoding interface with an empty init; nothing is set up here.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IDecode;

/**
 * The play module's decoding provider.
 */
public class DecodeProvider implements IDecode {

    @Override
    public void init(Context context) {
    }
}
