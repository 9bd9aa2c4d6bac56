/*
 * Each formatter wraps the millis in a Date and passes it to dateToString.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time formats: formatCompactDate for log file names, formatMonthDayTime for row labels,
 * formatDateTimeMillis for log entries.
 */
public class DateUtils {

    public static String formatCompactDate(long millis) {
        return dateToString(new Date(millis), "yyyyMMdd");
    }

    public static String formatMonthDayTime(long millis) {
        return dateToString(new Date(millis), "MM-dd HH:mm:ss");
    }

    public static String formatDateTimeMillis(long millis) {
        return dateToString(new Date(millis), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Builds a new SimpleDateFormat in the default locale on every call, so no formatter instance
     * is shared between threads.
     */
    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Compares year and day of year in the default time zone. For example, 23:59 and 00:01 on the
     * next day differ in DAY_OF_YEAR, and Dec 31 and Jan 1 differ in YEAR.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
