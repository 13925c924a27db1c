package com.mm.android.unifiedapimodule.commonApi;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app's cloud settings: the REST server and the push key.
 */
public interface IApp extends IProvider {
    String getRestHost();

    String getPushAppKey();
}
