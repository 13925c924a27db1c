/*
 * Implements the channel cache interface with an empty init, so nothing is set up or kept here.
 */
package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.unifiedapimodule.channel.IChannelCache;

/**
 * The cloud's channel cache provider.
 */
public class ChannelCacheProvider implements IChannelCache<UniChannelInfo> {

    @Override
    public void init(Context context) {
    }
}
