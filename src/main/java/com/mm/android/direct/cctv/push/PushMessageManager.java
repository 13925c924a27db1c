package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The recorder and camera push messages received on this tablet, kept in the preferences
 * "pushMessage": one entry per alarm key, fields joined by "::" (device name, device id, channel,
 * alarm type, date, alarm id, ...).
 */
public class PushMessageManager {
    private final SharedPreferences prefs;

    private PushMessageManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
    }

    public static PushMessageManager getInstance(Context context) {
        return new PushMessageManager(context);
    }

    public void deleteDeviceMessages(int deviceId) {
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
