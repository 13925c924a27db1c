package com.mm.db;

import android.database.Cursor;

/**
 * The zones of the alarm boxes, in the local database's "alarm_parts" table, keyed by the box's
 * serial (column box_ip, as the box device keeps it in its ip field) and the zone number.
 */
public class AlarmPartDao {
    private static final AlarmPartDao INSTANCE = new AlarmPartDao();

    public static AlarmPartDao getInstance() {
        return INSTANCE;
    }

    public AlarmPart getAlarmPart(String sn, int num) {
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("alarm_parts", new String[]{"name", "ass_channel_id"},
                "box_ip = ? AND num = ?", new String[]{sn, String.valueOf(num)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AlarmPart part = new AlarmPart();
            part.setName(c.getString(0));
            part.setAssDeviceChannelId(c.getInt(1));
            return part;
        } finally {
            c.close();
        }
    }
}
