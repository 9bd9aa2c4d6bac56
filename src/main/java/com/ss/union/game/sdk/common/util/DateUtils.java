package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time formats: format2 for log file names, format6 for row labels, format7 for log entries.
 */
public class DateUtils {

    public static String format2(long millis) {
        return dateToString(new Date(millis), "yyyyMMdd");
    }

    public static String format6(long millis) {
        return dateToString(new Date(millis), "MM-dd HH:mm:ss");
    }

    public static String format7(long millis) {
        return dateToString(new Date(millis), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
