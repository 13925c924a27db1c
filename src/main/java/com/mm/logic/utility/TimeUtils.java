package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the pages: moving a date by a calendar field, and formatting it.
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
        return new SimpleDateFormat(pattern).format(date);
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
