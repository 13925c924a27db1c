package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the pages: moving a date by a calendar field, formatting and parsing times.
 */
public class TimeUtils {

    /** The date moved by amount units of the java.util.Calendar field. */
    public static Date addDateField(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A time given in seconds, in the pattern. */
    public static String formatTime(long seconds, String pattern) {
        return formatMillis(seconds * 1000L, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /** The form the cloud takes times in: "yyyyMMdd'T'HHmmss", local time. */
    public static String formatRequestTime(long millis) {
        return formatMillis(millis, "yyyyMMdd'T'HHmmss");
    }

    /** The time the text gives in the pattern, or null when it is not in that form. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date given as text in the pattern, as the compact "yyyyMMddHHmmss" that names the push
     * pictures on disk; null when the text does not fit the pattern.
     */
    public static String formatDate(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(parsed);
        } catch (ParseException e) {
            return null;
        }
    }
}
