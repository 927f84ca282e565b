package com.calsalio.communitybase;

import java.util.Date;

/**
 * Sleep record dates for the sleeping screen; see DateUtil for the data day rule.
 */
public class DateHelper {

    public static String toDateString(String sleepTime) {
        return DateUtil.toDataTime(sleepTime);
    }

    public static String getCurrentDate() {
        return DateUtil.now();
    }

    public static Date parseDate(String date) {
        return DateUtil.parseDate(date);
    }

    public static int daysBetween(Date start, Date end) {
        return DateUtil.daysBetween(start, end);
    }
}
