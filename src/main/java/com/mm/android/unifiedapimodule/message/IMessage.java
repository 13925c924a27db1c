package com.mm.android.unifiedapimodule.message;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The message module's pages.
 */
public interface IMessage extends IProvider {
    Fragment getSysNotifyConfigFragment();

    /** Loads a personal message; the handler gets what 1, arg1 0 and the message, or what 2 and the error code. */
    void getMessageDetail(long id, Handler handler);
}
