/*
 * Checks DateHelper's formatting with a caller's pattern, its parsing back, the relative texts for
 * recent times and weekday names, using times built in the default time zone.
 */
package com.raltania.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The date texts the screens show and the day keys records are stored under.
 */
public class DateHelperTest {

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so results compare exactly, and the month
        // is given 1-based and turned into Calendar's 0-based month.
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsWithTheCallersPattern() {
        long time = millis(2016, 3, 8, 7, 5);
        assertEquals("2016-03-08", DateHelper.getInstance().formatMillis(time, "yyyy-MM-dd"));
        assertEquals("2016-03-08 07:05", DateHelper.getInstance().formatMillis(time, "yyyy-MM-dd HH:mm"));
        // Patterns can carry literal text and line breaks, here a newline and 月.
        assertEquals("08\n03月", DateHelper.getInstance().formatMillis(time, "dd\nMM月"));
        assertEquals("0705", DateHelper.getInstance().formatMillis(time, "HHmm"));
        assertEquals("03/08-", DateHelper.getInstance().formatDate(new Date(time), "MM/dd-"));
    }

    @Test
    public void parsesWhatItFormatsAndGivesNullForOtherText() {
        Date date = DateHelper.getInstance().parseDate("1990-10-01", "yyyy-MM-dd");
        assertEquals(millis(1990, 10, 1, 0, 0), date.getTime());
        // Text that fails to parse gives null rather than an exception.
        assertNull(DateHelper.getInstance().parseDate("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void recentTimesReadAsTextAndOlderOnesInThePattern() {
        // Offsets from now: 10 s reads 刚刚, 5 minutes reads 5分钟前, 3 hours reads 3小时前, and a time
        // long past uses the pattern.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateHelper.getInstance().formatMillisText(now - 10 * 1000, "yyyy-MM-dd HH:mm"));
        assertEquals("5分钟前", DateHelper.getInstance().formatMillisText(now - 5 * 60 * 1000, "yyyy-MM-dd HH:mm"));
        assertEquals("3小时前", DateHelper.getInstance().formatMillisText(now - 3 * 3600 * 1000, "yyyy-MM-dd HH:mm"));
        long old = millis(2016, 3, 8, 7, 5);
        assertEquals("2016-03-08 07:05", DateHelper.getInstance().formatMillisText(old, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void weekdayIsAppendedToThePrefix() {
        // The weekday is given as a Calendar constant, and SUNDAY gives 日.
        assertEquals("周一", DateHelper.getInstance().appendWeekday("周", Calendar.MONDAY));
        assertEquals("周日", DateHelper.getInstance().appendWeekday("周", Calendar.SUNDAY));
    }
}
