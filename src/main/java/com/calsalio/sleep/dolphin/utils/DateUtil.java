package com.calsalio.sleep.dolphin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day strings ("yyyy-MM-dd") of sleep records and the day arithmetic on them. Times of day are the
 * local time zone's.
 */
public class DateUtil {
    private static final String DAY_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault());
    }

    /**
     * The day part of a "yyyy-MM-dd HH:mm" time; text of ten characters or less is returned as is.
     */
    public static String getDate(String dateTime) {
        if (dateTime == null || dateTime.length() <= 10) {
            return dateTime;
        }
        return dateTime.substring(0, 10);
    }

    public static String formatDay(String dateTime) {
        return getDate(dateTime);
    }

    public static String getToday() {
        return dayFormat().format(new Date());
    }

    public static String getCurrentDay() {
        return getToday();
    }

    /**
     * @return the day, or null when the text is no "yyyy-MM-dd" day
     */
    public static Date parseDate(String day) {
        if (day == null) {
            return null;
        }
        try {
            return dayFormat().parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDay(String day) {
        return parseDate(day);
    }

    /**
     * Whole days from start to end (negative when end is earlier); 0 when either is null.
     */
    public static int getDaysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return (int) Math.round((double) (startOfDay(end) - startOfDay(start)) / DAY_MILLIS);
    }

    public static int daysBetween(Date start, Date end) {
        return getDaysBetween(start, end);
    }

    /**
     * Whether the current hour lies in the service hours from startHour to endHour; the hours may
     * run over midnight, e.g. 23 to 5.
     */
    public static boolean isWork(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (startHour <= endHour) {
            return hour >= startHour && hour < endHour;
        }
        return hour >= startHour || hour < endHour;
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
