package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The user services of the common module.
 */
public interface IUser extends IProvider {
}
