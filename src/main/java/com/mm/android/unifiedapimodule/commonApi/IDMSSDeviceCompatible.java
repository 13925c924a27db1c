package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The device module's compatibility services.
 */
public interface IDMSSDeviceCompatible extends IProvider {
}
