package com.mm.android.unifiedapimodule.user;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The account services that an edition customises.
 */
public interface IAccountCustom extends IProvider {
}
