package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.mm.android.messagemodulepad.ui.SysNotifyConfigFragment_pad;
import com.mm.android.unifiedapimodule.message.IMessage;

/**
 * The message module's pages.
 */
public class MessageProvider implements IMessage {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getSysNotifyConfigFragment() {
        return new SysNotifyConfigFragment_pad();
    }
}
