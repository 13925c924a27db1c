package com.mm.android.direct.setting.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local settings of this install, kept in SharedPreferences: PTZ step (1..8), capture mode,
 * push time, pre-playback time and denoise (positions in their option lists), hardware decoding.
 */
public class LocalSettingManager {
    private static final String PREFS_NAME = "local_setting";
    private final SharedPreferences prefs;

    private LocalSettingManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A view of the settings of the context's application (the preferences hold the state). */
    public static LocalSettingManager getInstance(Context context) {
        return new LocalSettingManager(context);
    }

    public int getPtzStep() {
        return prefs.getInt("ptz_step", 5);
    }

    public void setPtzStep(int step) {
        prefs.edit().putInt("ptz_step", step).apply();
    }

    public int getCaptureMode() {
        return prefs.getInt("capture_mode", 0);
    }

    public void setCaptureMode(int mode) {
        prefs.edit().putInt("capture_mode", mode).apply();
    }

    public int getPushTime() {
        return prefs.getInt("push_time", 1);
    }

    public void setPushTime(int index) {
        prefs.edit().putInt("push_time", index).apply();
    }

    public int getPrePlaybackTime() {
        return prefs.getInt("pre_playback_time", 2);
    }

    public void setPrePlaybackTime(int index) {
        prefs.edit().putInt("pre_playback_time", index).apply();
    }

    public int getDenoise() {
        return prefs.getInt("denoise", 5);
    }

    public void setDenoise(int index) {
        prefs.edit().putInt("denoise", index).apply();
    }

    public boolean isHardDecoding() {
        return prefs.getBoolean("hard_decoding", false);
    }

    public void setHardDecoding(boolean enabled) {
        prefs.edit().putBoolean("hard_decoding", enabled).apply();
    }
}
