/*
 * Keeps alarm box zones in the "alarm_parts" table, and each call fetches its own readable or
 * writable database from DBHelper, so DBHelper.init must have run first. Writes identify a part by
 * box serial plus part serial (sn), while getAlarmPart looks one up by box serial plus zone
 * number. getPartMap is built on getAlarmPartsByIp, and addAlarmParts writes its whole list in one
 * transaction.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The zones of the alarm boxes, in the local database's "alarm_parts" table, keyed by the box's
 * serial (column box_ip, as the box device keeps it in its ip field) and the zone number.
 */
public class AlarmPartDao {
    private static final AlarmPartDao INSTANCE = new AlarmPartDao();

    public static AlarmPartDao getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no row matches; with several matches only the first cursor row is read,
     * and only the name and bound channel id are filled, leaving serials, zone number and type at
     * their defaults.
     */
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

    /** Stores the parts; a part already stored for its box (same serial) gets the new name. */
    public void addAlarmParts(List<AlarmPart> parts) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (AlarmPart part : parts) {
                ContentValues values = new ContentValues();
                values.put("name", part.getName());
                // The zone number column is taken from the part's channelID.
                values.put("num", part.getChannelID());
                values.put("type", part.getPartType());
                // Update first, then insert: a result of zero means no row exists for this box
                // serial and part serial, so the key columns are added and a row inserted. An
                // existing row gets its name, num and type overwritten, while ass_channel_id is
                // never written here, so a stored binding survives.
                if (db.update("alarm_parts", values, "box_ip = ? AND sn = ?", new String[]{part.getAlarmboxsn(), part.getSnName()}) == 0) {
                    values.put("box_ip", part.getAlarmboxsn());
                    values.put("sn", part.getSnName());
                    db.insert("alarm_parts", null, values);
                }
            }
            // Without this mark endTransaction rolls back, so an exception anywhere in the loop
            // discards every update and insert of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteByIp(String ip) {
        DBHelper.getInstance().getWritableDatabase().delete("alarm_parts", "box_ip = ?", new String[]{ip});
    }

    /**
     * Rows come in id order, that is insertion order; the box serial is copied from the argument
     * rather than read, and ass_channel_id is not loaded.
     */
    public ArrayList<AlarmPart> getAlarmPartsByIp(String ip) {
        ArrayList<AlarmPart> parts = new ArrayList<AlarmPart>();
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("alarm_parts", new String[]{"sn", "name", "num", "type"},
                "box_ip = ?", new String[]{ip}, null, null, "id");
        try {
            while (c.moveToNext()) {
                AlarmPart part = new AlarmPart();
                part.setSnName(c.getString(0));
                part.setName(c.getString(1));
                part.setChannelID(c.getInt(2));
                part.setPartType(c.getInt(3));
                part.setAlarmboxsn(ip);
                parts.add(part);
            }
        } finally {
            c.close();
        }
        return parts;
    }

    /** The box's parts by their serials. */
    public Map<String, AlarmPart> getPartMap(String ip) {
        Map<String, AlarmPart> parts = new HashMap<String, AlarmPart>();
        for (AlarmPart part : getAlarmPartsByIp(ip)) {
            // Keyed by part serial; if two rows share one, the later row in id order replaces the
            // earlier.
            parts.put(part.getSnName(), part);
        }
        return parts;
    }

    /**
     * Removes one part of one box, whereas deleteByIp removes every part of the box.
     */
    public void deletePart(String sn, String ip) {
        DBHelper.getInstance().getWritableDatabase().delete("alarm_parts", "sn = ? AND box_ip = ?", new String[]{sn, ip});
    }
}
