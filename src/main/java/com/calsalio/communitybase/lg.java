package com.calsalio.communitybase;

import java.util.Date;

/**
 * Short-named sleep date helpers used by the sleep duration table; see DateUtil.
 */
public class lg {

    /** Today as "yyyy-MM-dd". */
    public static String b() {
        return DateUtil.now();
    }

    /** Parses "yyyy-MM-dd". */
    public static Date b(String date) {
        return DateUtil.parseDate(date);
    }

    /** Whole days from start to end. */
    public static long a(Date start, Date end) {
        return DateUtil.daysBetween(start, end);
    }

    /** The data day of a sleep that starts at sleepTime. */
    public static String a(String sleepTime) {
        return DateUtil.toDataTime(sleepTime);
    }
}
