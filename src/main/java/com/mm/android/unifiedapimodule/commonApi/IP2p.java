package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The peer-to-peer connection services.
 */
public interface IP2p extends IProvider {
}
