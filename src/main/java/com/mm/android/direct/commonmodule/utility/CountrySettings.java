package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The chosen country and the one-time prompts of the main frame, kept in the app's preferences.
 */
public class CountrySettings {
    static final String PREFS_NAME = "country_settings";
    static final String KEY_COUNTRY = "country";
    private static final String KEY_REPUSH_CHECKED = "repush_checked";
    private static final String KEY_REPUSH_CONFIRMED = "repush_confirmed";
    private static final String KEY_PADLITE_TIP_NEVER = "padlite_tip_never_show";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The country code the user chose, or null before any choice. */
    public static String getCountry(Context context) {
        return prefs(context).getString(KEY_COUNTRY, null);
    }

    /** Applies the chosen country to the OEM settings (cloud storage is not offered everywhere). */
    public static void applyCountry(Context context) {
        CommonUtils.initOemConfig(context);
    }

    public static boolean shouldCheckRepush(Context context) {
        return !prefs(context).getBoolean(KEY_REPUSH_CHECKED, false);
    }

    public static void setRepushChecked(Context context) {
        prefs(context).edit().putBoolean(KEY_REPUSH_CHECKED, true).apply();
    }

    public static void setRepushConfirmed(Context context) {
        prefs(context).edit().putBoolean(KEY_REPUSH_CONFIRMED, true).apply();
    }

    public static boolean isPadLiteTipNeverShow(Context context) {
        return prefs(context).getBoolean(KEY_PADLITE_TIP_NEVER, false);
    }

    public static void setPadLiteTipNeverShow(Context context) {
        prefs(context).edit().putBoolean(KEY_PADLITE_TIP_NEVER, true).apply();
    }

    /** The alarm inputs chosen for a device's push (their numbers, from 0). */
    public static HashSet<String> getAlarmLocalIds(Context context, String deviceName) {
        return new HashSet<String>(prefs(context).getStringSet("alarm_local_" + deviceName, new HashSet<String>()));
    }

    public static void saveAlarmLocalIds(Context context, String deviceName, ArrayList<Integer> ids) {
        HashSet<String> values = new HashSet<String>();
        for (Integer id : ids) {
            values.add(String.valueOf(id));
        }
        prefs(context).edit().putStringSet("alarm_local_" + deviceName, values).apply();
    }

    /** The channel count of each alarm box of a device, by box; null before any was kept. */
    public static ArrayList<Integer> getAlarmBoxCounts(String deviceName, Context context) {
        String value = prefs(context).getString("alarm_box_counts_" + deviceName, null);
        if (value == null) {
            return null;
        }
        ArrayList<Integer> counts = new ArrayList<Integer>();
        for (String count : value.split(",")) {
            if (count.length() > 0) {
                counts.add(Integer.valueOf(count));
            }
        }
        return counts;
    }

    public static void saveAlarmBoxCounts(String deviceName, Context context, ArrayList<Integer> counts) {
        prefs(context).edit().putString("alarm_box_counts_" + deviceName, TextUtils.join(",", counts)).apply();
    }
}
