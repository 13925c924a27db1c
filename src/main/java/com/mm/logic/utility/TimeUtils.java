package com.mm.logic.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
}
