/*
 * getSysNotifyConfigFragment builds a new pad page on each call. getMessageDetail fetches the user
 * message on a new thread and reports to the caller's handler, which handles it on its own looper.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.mm.android.messagemodulepad.ui.SysNotifyConfigFragment_pad;
import com.mm.android.mobilecommon.exception.BusinessException;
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

    @Override
    public void getMessageDetail(final long id, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success sends what 1 with the UniUserPushMessageInfo as obj; a
                    // BusinessException sends what 2 with its error code in arg1. Any other
                    // exception ends the thread without a message.
                    handler.obtainMessage(1, 0, 0, new MessageServer().getUserMessage(id)).sendToTarget();
                } catch (BusinessException e) {
                    handler.obtainMessage(2, e.errorCode, 0).sendToTarget();
                }
            }
        }).start();
    }
}
