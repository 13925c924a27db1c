package com.mm.android.direct.cloud.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Runs while the main frame is bound to it, to hear that the cloud account logged in elsewhere.
 */
public class MultiLoginListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
