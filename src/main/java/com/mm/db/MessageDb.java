package com.mm.db;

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

    public boolean hasPushRecord(int deviceId) {
        return android.database.DatabaseUtils.queryNumEntries(DBHelper.getInstance().getReadableDatabase(), "push_records",
                "device_id = ?", new String[]{String.valueOf(deviceId)}) > 0;
    }
}
