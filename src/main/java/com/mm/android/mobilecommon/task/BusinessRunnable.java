package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Work done off the main thread; the work reports to its handler itself. A refused request
 * (BusinessException) is sent to the handler as message 2 with the exception.
 */
public abstract class BusinessRunnable implements Runnable {
    private final Handler handler;

    public BusinessRunnable(Handler handler) {
        this.handler = handler;
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            handler.obtainMessage(2, e).sendToTarget();
        }
    }
}
