package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The main module's compatibility services.
 */
public interface IDMSSCompatible extends IProvider {
}
