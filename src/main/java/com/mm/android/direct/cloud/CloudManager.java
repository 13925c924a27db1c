package com.mm.android.direct.cloud;

import android.content.Context;

import com.mm.db.DBHelper;

/**
 * Sets up the cloud module before a cloud session starts.
 */
public class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    /** Opens the database that keeps the cloud's device list; padClient names the tablet client. */
    public void init(Context context, boolean padClient) {
        DBHelper.init(context);
    }
}
