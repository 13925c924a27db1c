package com.mm.db;

import android.content.Context;

import com.mm.android.direct.gdmssphone.MyApplication;

/**
 * The alarm boxes' last known states on this tablet, in the preferences "alarmbox_state", one entry
 * per box serial (the box device's ip field).
 */
public class AlarmBoxManager {
    private static final AlarmBoxManager INSTANCE = new AlarmBoxManager();

    public static AlarmBoxManager getInstance() {
        return INSTANCE;
    }

    public void removeByIp(String ip) {
        MyApplication.getInstance().getSharedPreferences("alarmbox_state", Context.MODE_PRIVATE).edit().remove(ip).commit();
    }

    public void saveState(String ip, int state) {
        MyApplication.getInstance().getSharedPreferences("alarmbox_state", Context.MODE_PRIVATE).edit().putInt(ip, state).commit();
    }
}
