package com.calsalio.communitybase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Sleep record dates. A sleep is filed under its data day: one that starts at noon or later
 * belongs to the next day, the morning it ends; one that starts before noon to its own day.
 */
public class DateUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The data day of a sleep that starts at sleepTime ("yyyy-MM-dd HH:mm[:ss]").
     */
    public static String toDataTime(String sleepTime) {
        if (sleepTime == null || sleepTime.length() < 10) {
            return now();
        }
        Date day = parseDate(sleepTime.substring(0, 10));
        if (day == null) {
            return sleepTime.substring(0, 10);
        }
        int hour = 0;
        if (sleepTime.length() >= 13) {
            try {
                hour = Integer.parseInt(sleepTime.substring(11, 13));
            } catch (NumberFormatException e) {
                hour = 0;
            }
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        if (hour >= 12) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return format(c.getTime(), DATE_FORMAT);
    }

    public static String formatDataTime(String sleepTime) {
        return toDataTime(sleepTime);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String now() {
        return format(new Date(), DATE_FORMAT);
    }

    public static String getCurrentDate() {
        return now();
    }

    /**
     * Parses "yyyy-MM-dd"; null when the text is not a date.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole days from start to end (negative when end is earlier); 0 when either is null.
     */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(start);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(end);
        long t1 = c1.getTimeInMillis() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET);
        long t2 = c2.getTimeInMillis() + c2.get(Calendar.ZONE_OFFSET) + c2.get(Calendar.DST_OFFSET);
        return (int) (Math.floor(t2 / (double) DAY_MILLIS) - Math.floor(t1 / (double) DAY_MILLIS));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
