/*
 * Reads, updates and deletes the tablet's door-station messages in a private preferences file,
 * where each value is a "::"-joined record. Every method goes through prefs(), which opens the
 * file through the application context, so the singleton keeps no activity. Every write uses
 * commit, so the change is on disk when the call returns.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The door-station messages received on this tablet, kept in the preferences "doorMessage": one
 * entry per message key, fields joined by "::" (device name, event type, time, read 0/1, answered
 * 0/1).
 */
public class DoorMessageManager {
    private static final DoorMessageManager INSTANCE = new DoorMessageManager();

    public static DoorMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds one bean per stored entry, in the map's order, with no sorting. Each value needs at
     * least five fields, or the indexing throws. A flag is true only for the exact text "1".
     */
    public List<DoorMessageBean> getDoorMessages(Context context) {
        List<DoorMessageBean> messages = new ArrayList<DoorMessageBean>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            String[] fields = String.valueOf(entry.getValue()).split("::");
            DoorMessageBean bean = new DoorMessageBean();
            bean.mMessageKey = entry.getKey();
            bean.mDeviceName = fields[0];
            bean.mEventType = fields[1];
            bean.mDateTime = fields[2];
            bean.mIsRead = "1".equals(fields[3]);
            bean.mAnswered = "1".equals(fields[4]);
            messages.add(bean);
        }
        return messages;
    }

    /**
     * An absent key is ignored. Only the fourth field changes, and the record is rebuilt from the
     * first five fields.
     */
    public void markAsRead(Context context, String key) {
        String record = prefs(context).getString(key, null);
        if (record != null) {
            String[] fields = record.split("::");
            fields[3] = "1";
            prefs(context).edit().putString(key, fields[0] + "::" + fields[1] + "::" + fields[2] + "::" + fields[3] + "::" + fields[4]).commit();
        }
    }

    public void deleteMessage(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public void deleteAllMessages(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("doorMessage", Context.MODE_PRIVATE);
    }
}
