package com.mm.android.mobilecommon.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler on the main thread for the results of background work. It drops the results once it
 * is released, or once the view it was made for is gone.
 */
public abstract class BaseHandler extends Handler {
    private final WeakReference<?> view;
    private final boolean needsView;
    private volatile boolean released;

    public BaseHandler() {
        super(Looper.getMainLooper());
        view = null;
        needsView = false;
    }

    public BaseHandler(WeakReference<?> view) {
        super(Looper.getMainLooper());
        this.view = view;
        needsView = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (released || needsView && (view == null || view.get() == null)) {
            return;
        }
        handleBusiness(msg);
    }

    protected abstract void handleBusiness(Message msg);

    public void release() {
        released = true;
        removeCallbacksAndMessages(null);
    }
}
