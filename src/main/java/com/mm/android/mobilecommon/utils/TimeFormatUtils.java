package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.mm.android.messagemodule.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats message times for the lists.
 */
public class TimeFormatUtils {

    /** A time given in seconds, in the pattern. */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** "Today", "Yesterday" or the date, for a time given in milliseconds. */
    public static String formatDay(Context context, long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return context.getString(R.string.message_module_today);
        } else if (days == 1) {
            return context.getString(R.string.message_module_yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A time given in seconds: in todayPattern if today, as yesterdayText (or "Yesterday" when null)
     * if yesterday, else in otherPattern.
     */
    public static String formatRecent(Context context, long seconds, String todayPattern, String yesterdayText, String otherPattern) {
        int days = daysAgo(seconds * 1000L);
        if (days == 0) {
            return format(seconds, todayPattern);
        } else if (days == 1) {
            return yesterdayText != null ? yesterdayText : context.getString(R.string.message_module_yesterday);
        }
        return format(seconds, otherPattern);
    }

    private static int daysAgo(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }
}
