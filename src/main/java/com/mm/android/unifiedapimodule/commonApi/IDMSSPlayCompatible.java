package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The play module's compatibility services.
 */
public interface IDMSSPlayCompatible extends IProvider {
}
