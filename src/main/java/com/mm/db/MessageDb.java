package com.mm.db;

import android.database.DatabaseUtils;

/**
 * The push subscriptions kept per device, in the local database's "push_records" table.
 */
public class MessageDb {
    private static final MessageDb INSTANCE = new MessageDb();

    public static MessageDb getInstance() {
        return INSTANCE;
    }

    public void deleteByDeviceId(int deviceId) {
        DBHelper.getInstance().getWritableDatabase().delete("push_records", "device_id = ?", new String[]{String.valueOf(deviceId)});
    }

    /** Whether this tablet subscribed to the device's pushes. */
    public boolean hasPushRecord(int deviceId) {
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "push_records", "device_id = ?",
                new String[]{String.valueOf(deviceId)}) > 0;
    }
}
