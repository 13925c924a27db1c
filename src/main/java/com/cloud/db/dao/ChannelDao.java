package com.cloud.db.dao;

import android.content.Context;

import com.mm.db.DBHelper;

/**
 * The channels of the cloud account's devices, in the local database's "cloud_channels" table.
 */
public class ChannelDao {
    private final String username;

    private ChannelDao(String username) {
        this.username = username;
    }

    public static ChannelDao getInstance(Context context, String username) {
        return new ChannelDao(username);
    }

    public void deleteBySn(String sn) {
        DBHelper.getInstance().getWritableDatabase().delete("cloud_channels", "username = ? AND sn = ?", new String[]{username, sn});
    }
}
