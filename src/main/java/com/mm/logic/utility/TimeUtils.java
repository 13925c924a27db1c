package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts of the app. */
public class TimeUtils {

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
