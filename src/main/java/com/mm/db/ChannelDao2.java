package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the devices added on this tablet, in the local database's "channels" table.
 */
public class ChannelDao2 {
    private static final ChannelDao2 INSTANCE = new ChannelDao2();

    public static ChannelDao2 getInstance() {
        return INSTANCE;
    }

    public List<ChannelInfo> getChannelList(int deviceId) {
        return query("device_id = ?", String.valueOf(deviceId));
    }

    /** Adds channels to the device, numbered on from its last one, in the order of the names. */
    public void addChannels(int deviceId, String[] names) {
        int num = getChannelList(deviceId).size();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put("device_id", deviceId);
            values.put("num", num++);
            values.put("name", name);
            DBHelper.getInstance().getWritableDatabase().insert("channels", null, values);
        }
    }

    /** The other channels of the device that the channel belongs to. */
    public List<ChannelInfo> getRelatedChannels(int channelId) {
        String id = String.valueOf(channelId);
        return query("device_id = (SELECT device_id FROM channels WHERE id = ?) AND id <> ?", id, id);
    }

    List<ChannelInfo> query(String selection, String... args) {
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("channels", new String[]{"id", "num", "name", "preview_num", "device_id"},
                selection, args, null, null, "num, id");
        try {
            while (c.moveToNext()) {
                ChannelInfo channel = new ChannelInfo();
                channel.set(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3));
                channel.deviceId = c.getInt(4);
                channels.add(channel);
            }
        } finally {
            c.close();
        }
        return channels;
    }

    /**
     * Sets the device's channels to the given names (channel numbers from 0); a channel whose number
     * stays keeps its id.
     */
    public void saveChannels(int deviceId, String[] names) {
        android.database.sqlite.SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int num = 0; num < names.length; num++) {
                ContentValues values = new ContentValues();
                values.put("name", names[num]);
                if (db.update("channels", values, "device_id = ? AND num = ?",
                        new String[]{String.valueOf(deviceId), String.valueOf(num)}) == 0) {
                    values.put("device_id", deviceId);
                    values.put("num", num);
                    db.insert("channels", null, values);
                }
            }
            db.delete("channels", "device_id = ? AND num >= ?", new String[]{String.valueOf(deviceId), String.valueOf(names.length)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteChannels(int deviceId) {
        DBHelper.getInstance().getWritableDatabase().delete("channels", "device_id = ?", new String[]{String.valueOf(deviceId)});
    }

    /** The names of the device's channels, in channel order. */
    public List<String> getChannelNames(int deviceId) {
        List<String> names = new ArrayList<String>();
        for (ChannelInfo channel : getChannelList(deviceId)) {
            names.add(channel.getName());
        }
        return names;
    }

    public ChannelInfo getChannelById(int id) {
        List<ChannelInfo> channels = query("id = ?", String.valueOf(id));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /** The channel of the device with the given number (from 0). */
    public ChannelInfo getChannel(int deviceId, int num) {
        List<ChannelInfo> channels = query("device_id = ? AND num = ?", String.valueOf(deviceId), String.valueOf(num));
        return channels.isEmpty() ? null : channels.get(0);
    }
}
