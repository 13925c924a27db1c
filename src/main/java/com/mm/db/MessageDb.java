/*
 * Keeps push subscriptions in push_records, keyed by device_id, through the shared DBHelper.
 * addPushRecord writes all six fields of a PushRecord. getPushRecords rebuilds records from five
 * selected columns plus the device id it was given. hasPushRecord only counts rows, and
 * deleteByDeviceId removes all of a device's rows at once.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;


/**
 * The push subscriptions kept per device, in the local database's "push_records" table.
 */
public class MessageDb {
    /**
     * Single shared instance; it holds no state, so all callers see the same table.
     */
    private static final MessageDb INSTANCE = new MessageDb();

    public static MessageDb getInstance() {
        return INSTANCE;
    }

    public void deleteByDeviceId(int deviceId) {
        // Removes every subscription of the device; a device with none is left as it was.
        DBHelper.getInstance().getWritableDatabase().delete("push_records", "device_id = ?", new String[]{String.valueOf(deviceId)});
    }

    /** Whether this tablet subscribed to the device's pushes. */
    public boolean hasPushRecord(int deviceId) {
        // queryNumEntries counts matching rows without reading them; any count above zero answers
        // true.
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "push_records", "device_id = ?",
                new String[]{String.valueOf(deviceId)}) > 0;
    }

    public List<PushRecord> getPushRecords(int deviceId) {
        List<PushRecord> records = new ArrayList<PushRecord>();
        // Five columns are read, in the order the indexes below use: 0 channel_id, 1 uid, 2 type,
        // 3 push_type, 4 expire. Rows come in ascending id order.
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("push_records",
                new String[]{"channel_id", "uid", "type", "push_type", "expire"}, "device_id = ?",
                new String[]{String.valueOf(deviceId)}, null, null, "id");
        try {
            while (c.moveToNext()) {
                // The device id comes from the argument, not the row; the selection makes them
                // equal. The constructor takes channelId, deviceId, uid, type, pushType, expire,
                // in that order.
                records.add(new PushRecord(c.getInt(0), deviceId, c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return records;
    }

    public void addPushRecord(PushRecord record) {
        ContentValues values = new ContentValues();
        values.put("device_id", record.getDeviceId());
        values.put("channel_id", record.getChannelId());
        values.put("uid", record.getUid());
        values.put("type", record.getType());
        values.put("push_type", record.getPushType());
        values.put("expire", record.getExpire());
        // No id is put, so the row's id, which getPushRecords sorts on, comes from the table
        // itself.
        DBHelper.getInstance().getWritableDatabase().insert("push_records", null, values);
    }
}
