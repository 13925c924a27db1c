package com.mm.android.base.preference.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The device kind the event list shows (0 all, 1 cameras, 2 door stations, 3 alarm boxes), kept
 * in the preferences "message_preference".
 */
public class MessagePreferenceHelper {
    private static final MessagePreferenceHelper INSTANCE = new MessagePreferenceHelper();

    public static MessagePreferenceHelper getInstance() {
        return INSTANCE;
    }

    public int getMessageMode() {
        return prefs().getInt("message_mode", 0);
    }

    public void saveMessageMode(int mode) {
        prefs().edit().putInt("message_mode", mode).apply();
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("message_preference", Context.MODE_PRIVATE);
    }
}
