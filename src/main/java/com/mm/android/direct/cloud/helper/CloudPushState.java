package com.mm.android.direct.cloud.helper;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * Whether this install's push id has been registered with the cloud, kept across starts.
 */
public class CloudPushState {
    private static final String PREFS_NAME = "cloud_push";

    public static boolean isSent() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0).getBoolean("sent", false);
    }

    public static void setSent(boolean sent) {
        MyApplication.getInstance().getSharedPreferences(PREFS_NAME, 0).edit().putBoolean("sent", sent).apply();
    }
}
