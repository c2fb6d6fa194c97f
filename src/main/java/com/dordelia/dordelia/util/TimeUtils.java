package com.dordelia.dordelia.util;

import org.joda.time.LocalDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of messages and conversations as the lists show them.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago the time was: "刚刚" under a minute (and for times ahead), then minutes, hours
     * and days, and from 30 days on the date itself.
     */
    public static String toTimeAgo(Date date) {
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Calendar days from start to end, negative when end comes first. The dates are read back from
     * their yyyy-MM-dd text at midnight UTC, so no daylight-saving hour shifts a day.
     */
    public static int daysBetween(LocalDate start, LocalDate end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long from = format.parse(start.toString()).getTime();
        long to = format.parse(end.toString()).getTime();
        return (int) ((to - from) / DAY);
    }
}
