package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * STAND-IN for the system push service's token registration (no push service runs here). The
 * first call registers this install and keeps its push id; later calls return the same id.
 */
public class PushTokenManager {
    private static final PushTokenManager INSTANCE = new PushTokenManager();

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getPushId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE);
        String pushId = prefs.getString("pushId", null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
            prefs.edit().putString("pushId", pushId).apply();
        }
        return pushId;
    }
}
