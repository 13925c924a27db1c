package com.mm.db;

import android.database.Cursor;

/**
 * The channels of the devices added on this tablet, in the local database's "channels" table.
 */
public class ChannelDao2 {
    private static final ChannelDao2 INSTANCE = new ChannelDao2();

    public static ChannelDao2 getInstance() {
        return INSTANCE;
    }

    public ChannelInfo getChannelById(int id) {
        return query("id = ?", String.valueOf(id));
    }

    /** The channel of the device with the given number (0-based). */
    public ChannelInfo getChannel(int deviceId, int num) {
        return query("device_id = ? AND num = ?", String.valueOf(deviceId), String.valueOf(num));
    }

    private ChannelInfo query(String selection, String... args) {
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("channels", new String[]{"id", "name"}, selection, args, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ChannelInfo channel = new ChannelInfo();
            channel.setChannelId(c.getInt(0));
            channel.setName(c.getString(1));
            return channel;
        } finally {
            c.close();
        }
    }
}
