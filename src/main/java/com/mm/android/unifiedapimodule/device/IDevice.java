package com.mm.android.unifiedapimodule.device;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The device data of type T.
 */
public interface IDevice<T> extends IProvider {
}
