package com.calsalio.sleep.dolphin.utils;

import java.util.Date;

/**
 * Days of sleep records, as {@link DateUtil} gives them.
 */
public class SleepDateUtil {

    public static String getDateString(String dateTime) {
        return DateUtil.getDate(dateTime);
    }

    public static String getTodayString() {
        return DateUtil.getToday();
    }

    public static Date parseDate(String day) {
        return DateUtil.parseDate(day);
    }

    public static int getIntervalDays(Date start, Date end) {
        return DateUtil.getDaysBetween(start, end);
    }
}
