/*
 * Date helpers that build a fresh SimpleDateFormat on every call, so no formatter is shared
 * between callers. formatMillisText adds relative phrases for recent past times, and appendWeekday
 * maps Calendar day numbers to weekday characters.
 */
package com.raltania.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates with SimpleDateFormat patterns, in the device's time zone.
 */
public class DateHelper {
    /**
     * Indexed by DAY_OF_WEEK - 1, so Calendar.SUNDAY (1) maps to the first character.
     */
    private static final String WEEKDAYS = "日一二三四五六";
    private static DateHelper instance;

    public static DateHelper getInstance() {
        if (instance == null) {
            instance = new DateHelper();
        }
        return instance;
    }

    public String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * Recent times as text: under a minute "刚刚", under an hour "N分钟前", under a day
     * "N小时前"; older ones (and future ones) in the pattern.
     */
    public String formatMillisText(long millis, String pattern) {
        long diff = System.currentTimeMillis() - millis;
        // diff is negative for future times. Each branch checks diff >= 0 so those times fall
        // through to the pattern.
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        } else if (diff >= 0 && diff < 3600 * 1000) {
            // Integer division truncates: 150000 ms ago gives 2分钟前.
            return diff / (60 * 1000) + "分钟前";
        } else if (diff >= 0 && diff < 24 * 3600 * 1000) {
            return diff / (3600 * 1000) + "小时前";
        }
        return formatMillis(millis, pattern);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * dayOfWeek is a Calendar.DAY_OF_WEEK value: appendWeekday("周", Calendar.MONDAY) gives "周一".
     */
    public String appendWeekday(String prefix, int dayOfWeek) {
        // A dayOfWeek outside 1..7 throws StringIndexOutOfBoundsException from charAt.
        return prefix + WEEKDAYS.charAt(dayOfWeek - 1);
    }
}
