/*
 * Reads and changes rows of the messages table through the shared DBHelper. The two lookups share
 * one private query, which maps each cursor row to a Messages object and sorts by alarm_time
 * descending, then id descending. Updates and deletes go straight to the writable database,
 * matched by id. The only field written back is the read flag.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm-box messages in the local database's "messages" table.
 */
public class MessageDao {
    /**
     * One shared instance; the class keeps no state of its own, so every caller works on the same
     * database through DBHelper.
     */
    private static final MessageDao INSTANCE = new MessageDao();

    public static MessageDao getInstance() {
        return INSTANCE;
    }

    /** The messages of the box whose serial number is given (an alarm box keeps it as its ip), newest first. */
    public List<Messages> getMessagesByIp(String ip) {
        return query("device_sn = ?", ip);
    }

    public Messages getMessage(int id) {
        // The id is bound as text. When no row has it, the list is empty and the result is null.
        List<Messages> messages = query("id = ?", String.valueOf(id));
        return messages.isEmpty() ? null : messages.get(0);
    }

    public void updateMessage(Messages message) {
        ContentValues values = new ContentValues();
        // Only the checked flag is written, as 1 or 0. query reads it back as true only for 1, and
        // the row's other columns are left as they are.
        values.put("checked", message.getChecked() ? 1 : 0);
        // Matches on the message's id; when no row has that id, update changes nothing and does
        // not throw.
        DBHelper.getInstance().getWritableDatabase().update("messages", values, "id = ?", new String[]{String.valueOf(message.getId())});
    }

    public void deleteMessage(int id) {
        DBHelper.getInstance().getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllMessages() {
        // A null where clause deletes every row of the table.
        DBHelper.getInstance().getWritableDatabase().delete("messages", null, null);
    }

    private List<Messages> query(String selection, String... args) {
        List<Messages> messages = new ArrayList<Messages>();
        // Null columns fetch all of them. Rows come newest alarm_time first, and rows with equal
        // times come highest id first.
        Cursor c = DBHelper.getInstance().getReadableDatabase().query("messages", null, selection, args, null, null, "alarm_time DESC, id DESC");
        try {
            while (c.moveToNext()) {
                Messages m = new Messages();
                // getColumnIndexOrThrow raises IllegalArgumentException for a column the table
                // lacks, instead of returning -1.
                m.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                m.setDeviceSN(c.getString(c.getColumnIndexOrThrow("device_sn")));
                m.setDeviceName(c.getString(c.getColumnIndexOrThrow("device_name")));
                m.setChannelNum(c.getInt(c.getColumnIndexOrThrow("channel_num")));
                m.setAlarmType(c.getString(c.getColumnIndexOrThrow("alarm_type")));
                m.setAlarmTime(c.getString(c.getColumnIndexOrThrow("alarm_time")));
                // Any stored value other than 1 reads as unchecked.
                m.setChecked(c.getInt(c.getColumnIndexOrThrow("checked")) == 1);
                m.setMeans(c.getString(c.getColumnIndexOrThrow("means")));
                m.setAreaNo(c.getInt(c.getColumnIndexOrThrow("area_no")));
                m.setZoneNo(c.getInt(c.getColumnIndexOrThrow("zone_no")));
                messages.add(m);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            c.close();
        }
        return messages;
    }
}
