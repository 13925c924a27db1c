package com.mm.android.unifiedapimodule.message;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The message module's pages.
 */
public interface IMessage extends IProvider {
    Fragment getSysNotifyConfigFragment();
}
