package com.pelrivik.android.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time texts. Methods taking "seconds" expect epoch seconds (File.lastModified() / 1000),
 * the others epoch milliseconds.
 */
public final class TimeUtil {

    private static final String DAY = "yyyy-MM-dd";

    private TimeUtil() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /** Today as "yyyy-MM-dd", the day key the preferences store. */
    public static String getToday() {
        return format(DAY, System.currentTimeMillis());
    }

    public static String getCurrentDay() {
        return getToday();
    }

    public static String getCurrentDate() {
        return getToday();
    }

    /** "yyyy-MM-dd" of epoch seconds. */
    public static String formatDate(long seconds) {
        return format(DAY, seconds * 1000);
    }

    /** "yyyy-MM-dd" of epoch seconds: the time row of a photo list. */
    public static String formatFileTime(long seconds) {
        return format(DAY, seconds * 1000);
    }

    /** "yyyy-MM" of epoch seconds: the month group of a photo list. */
    public static String formatTitleTime(long seconds) {
        return format("yyyy-MM", seconds * 1000);
    }

    /** "yyyy-MM-dd" of epoch seconds: a list header. */
    public static String getTimeStr(long seconds) {
        return format(DAY, seconds * 1000);
    }

    /** "yyyy-MM-dd HH:mm" of epoch milliseconds. */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Epoch milliseconds of a formatTime text, 0 when it is empty or not such a text. */
    public static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Whole days from one epoch-millisecond time to another. */
    public static int daysBetween(long fromMillis, long toMillis) {
        return (int) TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis);
    }

    public static long millisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
