/*
 * Implements the peer-to-peer interface with an empty init; nothing is set up here.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.unifiedapimodule.commonApi.IP2p;

/**
 * The cloud's peer-to-peer provider.
 */
public class P2PProvider implements IP2p {

    @Override
    public void init(Context context) {
    }
}
