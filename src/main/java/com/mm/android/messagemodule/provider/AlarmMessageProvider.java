/*
 * A single SQLiteOpenHelper bound to the running MyApplication; every public method is
 * synchronized on it, so reads and writes never overlap. Rows are keyed by channelType and id, and
 * saving a row with the same key replaces it. Every read goes through query, which rebuilds
 * UniAlarmMessageInfo objects from the columns in newest-first order. Time windows compare timeStr
 * as text, which matches time order because the fixed "yyyy-MM-dd HH:mm:ss" form sorts the same
 * way as the times it writes.
 */
package com.mm.android.messagemodule.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of cloud alarm messages: one table, keyed by child type and message id. Lists
 * come newest first.
 */
public class AlarmMessageProvider extends SQLiteOpenHelper {
    private static final String TABLE = "alarm_message";
    /**
     * Text order of the fixed-width timeStr equals time order; id breaks ties between messages of
     * the same second.
     */
    private static final String ORDER = "timeStr DESC, id DESC";
    /**
     * Both bounds are inclusive, so a message stamped exactly at the end time is included; the
     * arguments must come in this order: channelType, deviceId, childId, start, end.
     */
    private static final String WINDOW = "channelType = ? AND deviceId = ? AND childId = ? AND timeStr >= ? AND timeStr <= ?";
    private static AlarmMessageProvider instance;
    private final MyApplication app;

    private AlarmMessageProvider(MyApplication app) {
        super(app, "alarm_message_cache.db", null, 1);
        this.app = app;
    }

    /** The cache of the running application. */
    public static synchronized AlarmMessageProvider getInstance() {
        // A new helper is built when the application object has changed, so the database is always
        // opened on the current application.
        if (instance == null || instance.app != MyApplication.getInstance()) {
            instance = new AlarmMessageProvider(MyApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // readType is stored as the enum's ordinal and linkage as 0 or 1; query reads both back
        // that way.
        db.execSQL("CREATE TABLE " + TABLE + " (channelType INTEGER, id INTEGER, deviceId TEXT, childId TEXT, name TEXT,"
                + " childType TEXT, type TEXT, time INTEGER, timeStr TEXT, thumbUrl TEXT, readType INTEGER,"
                + " queryFlag INTEGER, linkage INTEGER, PRIMARY KEY (channelType, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The cached messages of the child between the two times ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized List<UniAlarmMessageInfo> getAlarmMessages(int channelType, String deviceId, String childId,
                                                                   String startTime, String endTime) {
        // A null limit returns every row in the window.
        return query(WINDOW, new String[]{String.valueOf(channelType), deviceId, childId, startTime, endTime}, null);
    }

    public synchronized UniAlarmMessageInfo getLatestAlarmMessage(int channelType, String deviceId, String childId,
                                                                  String startTime, String endTime) {
        // With the newest-first order, limit "1" yields the newest message in the window, or null
        // when the window is empty.
        List<UniAlarmMessageInfo> list = query(WINDOW, new String[]{String.valueOf(channelType), deviceId, childId, startTime, endTime}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized UniAlarmMessageInfo getAlarmMessageById(int channelType, long id) {
        List<UniAlarmMessageInfo> list = query("channelType = ? AND id = ?", new String[]{String.valueOf(channelType), String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every cached message, newest first (or oldest first when newestFirst is false). */
    public synchronized List<UniAlarmMessageInfo> getCachedAlarmMessages(boolean newestFirst) {
        // No filter: rows of every channel type, device and child.
        List<UniAlarmMessageInfo> list = query(null, null, null);
        if (!newestFirst) {
            // Reverses the newest-first list in memory instead of running a second query.
            java.util.Collections.reverse(list);
        }
        return list;
    }

    public synchronized void saveAlarmMessages(int channelType, List<UniAlarmMessageInfo> messages) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows are saved in one transaction: if any insert throws, endTransaction in finally
        // rolls back the whole batch because setTransactionSuccessful was not reached.
        db.beginTransaction();
        try {
            for (UniAlarmMessageInfo m : messages) {
                ContentValues values = new ContentValues();
                values.put("channelType", channelType);
                values.put("id", m.getId());
                values.put("deviceId", m.getDeviceId());
                values.put("childId", m.getChildId());
                values.put("name", m.getName());
                values.put("childType", m.getChildType());
                values.put("type", m.getAlarmMessageType());
                values.put("time", m.getTime());
                values.put("timeStr", m.getTimeStr());
                values.put("thumbUrl", m.getThumbUrl());
                // Saving by ordinal ties stored rows to the order of ReadType's constants; query
                // maps them back with values()[...].
                values.put("readType", m.getReadType().ordinal());
                values.put("queryFlag", m.getQueryFlag());
                values.put("linkage", m.hasLinkage() ? 1 : 0);
                // CONFLICT_REPLACE overwrites the whole row for an existing channelType and id,
                // including queryFlag and readType, with the values of the object passed in.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updateQueryFlag(int channelType, long id, int queryFlag) {
        ContentValues values = new ContentValues();
        values.put("queryFlag", queryFlag);
        // An unknown id matches no row and changes nothing, without an error.
        getWritableDatabase().update(TABLE, values, "channelType = ? AND id = ?", new String[]{String.valueOf(channelType), String.valueOf(id)});
    }

    public synchronized void markAsRead(int channelType, List<Long> ids) {
        ContentValues values = new ContentValues();
        values.put("readType", UniMessageInfo.ReadType.Readed.ordinal());
        // One update per id, each its own write with no enclosing transaction; an empty list
        // changes nothing.
        for (long id : ids) {
            getWritableDatabase().update(TABLE, values, "channelType = ? AND id = ?", new String[]{String.valueOf(channelType), String.valueOf(id)});
        }
    }

    public synchronized void deleteAlarmMessages(int channelType, String deviceId, String childId, String startTime, String endTime) {
        // Uses the same window as getAlarmMessages, so it removes exactly the rows that call would
        // return.
        getWritableDatabase().delete(TABLE, WINDOW, new String[]{String.valueOf(channelType), deviceId, childId, startTime, endTime});
    }

    public synchronized void deleteAlarmMessageList(int channelType, List<UniAlarmMessageInfo> messages) {
        for (UniAlarmMessageInfo m : messages) {
            getWritableDatabase().delete(TABLE, "channelType = ? AND id = ?", new String[]{String.valueOf(channelType), String.valueOf(m.getId())});
        }
    }

    public synchronized void clearAlarmMessages() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private List<UniAlarmMessageInfo> query(String where, String[] args, String limit) {
        List<UniAlarmMessageInfo> list = new ArrayList<UniAlarmMessageInfo>();
        // Every read uses the same newest-first order.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, ORDER, limit);
        try {
            while (c.moveToNext()) {
                UniAlarmMessageInfo m = new UniAlarmMessageInfo();
                m.setId(c.getLong(c.getColumnIndex("id")));
                m.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
                m.setChildId(c.getString(c.getColumnIndex("childId")));
                m.setName(c.getString(c.getColumnIndex("name")));
                m.setChildType(c.getString(c.getColumnIndex("childType")));
                m.setAlarmMessageType(c.getString(c.getColumnIndex("type")));
                m.setTime(c.getLong(c.getColumnIndex("time")));
                m.setTimeStr(c.getString(c.getColumnIndex("timeStr")));
                m.setThumbUrl(c.getString(c.getColumnIndex("thumbUrl")));
                // An ordinal outside ReadType's range would throw ArrayIndexOutOfBoundsException
                // here.
                m.setReadType(UniMessageInfo.ReadType.values()[c.getInt(c.getColumnIndex("readType"))]);
                m.setQueryFlag(c.getInt(c.getColumnIndex("queryFlag")));
                // Only 1 reads as true; any other stored value is false.
                m.setLinkage(c.getInt(c.getColumnIndex("linkage")) == 1);
                list.add(m);
            }
        } finally {
            // The cursor is closed even when reading a column throws.
            c.close();
        }
        return list;
    }
}
