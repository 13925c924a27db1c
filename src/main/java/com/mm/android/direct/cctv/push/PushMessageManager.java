package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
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

    /**
     * The records of the alarm type chosen in the event list: "all", "FaceDetection" (every face
     * alarm), "VideoMotion", or "other" (all but those two).
     */
    public ArrayList<String> getPushMessages(String alarmType) {
        ArrayList<String> messages = new ArrayList<String>();
        for (Object value : prefs.getAll().values()) {
            if (matches(String.valueOf(value), alarmType)) {
                messages.add(String.valueOf(value));
            }
        }
        return messages;
    }

    /** Deletes the records that {@link #getPushMessages(String)} returns for the same type. */
    public void deleteMessages(String alarmType) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (matches(String.valueOf(entry.getValue()), alarmType)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    private static boolean matches(String record, String alarmType) {
        String[] fields = record.split("::");
        String type = fields.length > 3 ? fields[3] : "";
        if ("FaceDetection".equals(alarmType)) {
            return type.contains("Face");
        } else if ("VideoMotion".equals(alarmType)) {
            return type.equals("VideoMotion");
        } else if ("other".equals(alarmType)) {
            return !type.contains("Face") && !type.equals("VideoMotion");
        }
        return true;
    }
}
