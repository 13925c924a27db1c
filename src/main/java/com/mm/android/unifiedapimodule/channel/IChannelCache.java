package com.mm.android.unifiedapimodule.channel;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The cache of channel data of type T.
 */
public interface IChannelCache<T> extends IProvider {
}
