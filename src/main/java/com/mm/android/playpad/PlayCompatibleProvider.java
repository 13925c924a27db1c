package com.mm.android.playpad;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;

/**
 * The play module's compatibility provider.
 */
public class PlayCompatibleProvider implements IDMSSPlayCompatible {

    @Override
    public void init(Context context) {
    }
}
