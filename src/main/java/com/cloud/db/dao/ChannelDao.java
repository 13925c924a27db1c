/*
 * Reads and writes one account's channel rows through the shared DBHelper database, filtering
 * every statement by that account's username. Reads go through one query helper that maps cursor
 * columns to ChannelEntity by position. updateChannelAlarm stores a channel's alarm types as one
 * joined string.
 */
package com.cloud.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;
import com.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the cloud account's devices, in the local database's "cloud_channels" table.
 */
public class ChannelDao {
    private final String username;

    private ChannelDao(String username) {
        this.username = username;
    }

    /**
     * Returns a fresh object on each call; all state is in the database, so instances are
     * interchangeable.
     */
    public static ChannelDao getInstance(Context context, String username) {
        return new ChannelDao(username);
    }

    public List<ChannelEntity> getChannelListBySN(String sn) {
        return query("username = ? AND device_sn = ?", username, sn);
    }

    public ChannelEntity getChannelEntityById(int id) {
        List<ChannelEntity> channels = query("username = ? AND id = ?", username, String.valueOf(id));
        return channels.isEmpty() ? null : channels.get(0);
    }

    private List<ChannelEntity> query(String selection, String... args) {
        List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("cloud_channels",
                new String[]{"id", "num", "name", "device_sn", "ability", "alarm_types"}, selection, args, null, null, "num, id");
        try {
            while (c.moveToNext()) {
                ChannelEntity channel = new ChannelEntity();
                channel.setId(c.getInt(0));
                channel.setNum(c.getInt(1));
                channel.setName(c.getString(2));
                channel.setDeviceSN(c.getString(3));
                channel.setAbility(c.getString(4));
                channel.setAlarmTypeString(c.getString(5));
                channels.add(channel);
            }
        } finally {
            // Closed in finally so that a getter that throws does not leak the cursor.
            c.close();
        }
        return channels;
    }

    public void deleteBySn(String sn) {
        DBHelper.getInstance().getWritableDatabase().delete("cloud_channels", "username = ? AND device_sn = ?", new String[]{username, sn});
    }

    /**
     * null when no row matches; if several rows share the serial and number, the first in num, id
     * order wins.
     */
    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        List<ChannelEntity> channels = query("username = ? AND device_sn = ? AND num = ?", username, sn, String.valueOf(num));
        return channels.isEmpty() ? null : channels.get(0);
    }

    /** Stores the alarm types that the channel pushes to the account. */
    public void updateChannelAlarm(String sn, int num, List<String> alarmTypes) {
        ContentValues values = new ContentValues();
        // Example: ["T1", "T2"] is stored as "T1,T2"; an empty list stores an empty string.
        values.put("alarm_types", TextUtils.join(",", alarmTypes));
        // Only updates: if the channel row is absent, nothing is written.
        DBHelper.getInstance().getWritableDatabase().update("cloud_channels", values, "username = ? AND device_sn = ? AND num = ?",
                new String[]{username, sn, String.valueOf(num)});
    }
}
