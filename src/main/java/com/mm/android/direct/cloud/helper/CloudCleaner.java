package com.mm.android.direct.cloud.helper;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.provider.AccountConfig;

/**
 * Ends the cloud session on this tablet, and tells the user about it.
 */
public class CloudCleaner {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** Ends the cloud session; the push id is registered again after the next login. */
    public static void logout(Context context) {
        AccountConfig.getAccountProvider().setLoginInfo("", "");
        CloudPushState.setSent(false);
    }
}
