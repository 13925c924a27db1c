package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm outputs of the devices added on this tablet, in the local database's "alarm_channels"
 * table.
 */
public class AlarmChannelManager {
    private static final AlarmChannelManager INSTANCE = new AlarmChannelManager();

    public static AlarmChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the device's alarm outputs to the given ones; an output keeps the name it was given, a new
     * one is named namePrefix and its number counted from 1.
     */
    public void saveChannels(int deviceId, List<AlarmChannel> channels, String namePrefix) {
        java.util.Map<Integer, String> names = new java.util.HashMap<Integer, String>();
        for (AlarmChannel stored : getChannels(deviceId)) {
            names.put(stored.getNum(), stored.getName());
        }
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("alarm_channels", "device_id = ?", new String[]{String.valueOf(deviceId)});
            for (AlarmChannel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("device_id", deviceId);
                values.put("num", channel.getNum());
                values.put("name", names.containsKey(channel.getNum()) ? names.get(channel.getNum()) : namePrefix + (channel.getNum() + 1));
                values.put("state", channel.getState());
                db.insert("alarm_channels", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<AlarmChannel> getChannels(int deviceId) {
        ArrayList<AlarmChannel> channels = new ArrayList<AlarmChannel>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("alarm_channels", new String[]{"id", "num", "name", "state"},
                "device_id = ?", new String[]{String.valueOf(deviceId)}, null, null, "num");
        try {
            while (c.moveToNext()) {
                AlarmChannel channel = new AlarmChannel();
                channel.setId(c.getInt(0));
                channel.setDeviceId(deviceId);
                channel.setNum(c.getInt(1));
                channel.setName(c.getString(2));
                channel.setState(c.getInt(3));
                channels.add(channel);
            }
        } finally {
            c.close();
        }
        return channels;
    }

    /** Renames output num of the device. */
    public void renameChannel(int deviceId, int num, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        DBHelper.getInstance().getWritableDatabase().update("alarm_channels", values, "device_id = ? AND num = ?",
                new String[]{String.valueOf(deviceId), String.valueOf(num)});
    }
}
