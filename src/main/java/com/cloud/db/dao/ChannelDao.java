package com.cloud.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cloud.db.entity.ChannelEntity;
import com.mm.db.DBHelper;

/**
 * The channels of one account's cloud devices, in the local database's "cloud_channels" table.
 */
public class ChannelDao {
    private final String username;

    private ChannelDao(String username) {
        this.username = username;
    }

    public static ChannelDao getInstance(Context context, String username) {
        return new ChannelDao(username);
    }

    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("cloud_channels", new String[]{"name"},
                "username = ? AND sn = ? AND num = ?", new String[]{username, sn, String.valueOf(num)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ChannelEntity channel = new ChannelEntity();
            channel.setName(c.getString(0));
            return channel;
        } finally {
            c.close();
        }
    }
}
