package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The video decoding services of the play module.
 */
public interface IDecode extends IProvider {
}
