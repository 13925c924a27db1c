package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The door stations' event messages received on this tablet, kept in the preferences
 * "doorEventMessage": one entry per event, fields joined by "::" (device name, device id, ...).
 */
public class DoorEventMessageManager {
    private static final DoorEventMessageManager INSTANCE = new DoorEventMessageManager();

    public static DoorEventMessageManager getInstance() {
        return INSTANCE;
    }

    public void clearEvents(Context context, int deviceId) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("doorEventMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] fields = String.valueOf(entry.getValue()).split("::");
            if (fields.length > 1 && fields[1].equals(String.valueOf(deviceId))) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
