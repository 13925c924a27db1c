package com.mm.android.unifiedapimodule.record;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The recording services.
 */
public interface IRecord extends IProvider {
}
