package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Work run off the main thread by a TaskQueue. A BusinessException it throws is sent to its handler
 * as what 2 with the error code in arg1.
 */
public abstract class BusinessTask implements Runnable {
    private final Handler handler;

    public BusinessTask(Handler handler) {
        this.handler = handler;
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void run() {
        try {
            doBusiness();
        } catch (BusinessException e) {
            if (handler != null) {
                handler.obtainMessage(2, e.errorCode, e.errorCode).sendToTarget();
            }
        }
    }
}
