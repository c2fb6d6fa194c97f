/*
 * Checks the relative time labels TimeUtils gives to message times, and its signed count of
 * calendar days between two LocalDates.
 */
package com.dordelia.dordelia.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.joda.time.LocalDate;
import org.junit.Test;

/** The message times of the message and conversation lists. */
public class TimeUtilsTest {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void timeAgoCountsMinutesHoursAndDaysThenShowsTheDate() {
        // Every case is an offset from now, so the results don't depend on when the test runs.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.toTimeAgo(new Date(now - 10 * 1000L)));
        // A time in the future also shows as just now.
        assertEquals("刚刚", TimeUtils.toTimeAgo(new Date(now + 5 * MINUTE)));
        assertEquals("5分钟前", TimeUtils.toTimeAgo(new Date(now - 5 * MINUTE)));
        assertEquals("3小时前", TimeUtils.toTimeAgo(new Date(now - 3 * 60 * MINUTE)));
        assertEquals("2天前", TimeUtils.toTimeAgo(new Date(now - 2 * 24 * 60 * MINUTE)));
        Date longAgo = new Date(now - 40L * 24 * 60 * MINUTE);
        // Forty days back is past the day count, so the label is the date itself as yyyy-MM-dd,
        // taken in the default time zone.
        assertEquals(new LocalDate(longAgo).toString("yyyy-MM-dd"), TimeUtils.toTimeAgo(longAgo));
    }

    @Test
    public void daysBetweenCountsCalendarDaysEitherWay() throws Exception {
        assertEquals(0, TimeUtils.daysBetween(new LocalDate(2024, 3, 30), new LocalDate(2024, 3, 30)));
        assertEquals(3, TimeUtils.daysBetween(new LocalDate(2024, 3, 30), new LocalDate(2024, 4, 2)));
        // Swapping the arguments flips the sign.
        assertEquals(-3, TimeUtils.daysBetween(new LocalDate(2024, 4, 2), new LocalDate(2024, 3, 30)));
        // across a month end in a leap year
        assertEquals(2, TimeUtils.daysBetween(new LocalDate(2024, 2, 28), new LocalDate(2024, 3, 1)));
    }
}
