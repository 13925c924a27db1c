package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The base of the app's module contracts: an ARouter provider.
 */
public interface BaseProvider extends IProvider {
}
