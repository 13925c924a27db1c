package com.mm.android.direct.cloud.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.eventbus.event.LoginOtherEvent;

/**
 * Runs while the main frame is bound to it and hears from the cloud client that the account logged
 * in on another device; it then posts LoginOtherEvent on the main thread.
 */
public class MultiLoginListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        final Handler handler = new Handler(Looper.getMainLooper());
        LCSDK_RestApi.getInstance().setMultiLoginListener(new LCSDK_RestApi.MultiLoginListener() {
            @Override
            public void onLoginElsewhere() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new LoginOtherEvent().post();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        LCSDK_RestApi.getInstance().setMultiLoginListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
