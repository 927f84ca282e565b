package com.calsalio.communitybase;

/**
 * Data day of a sleep record; see DateUtil.
 */
public class SleepDateUtil {

    public static String toDataTime(String sleepTime) {
        return DateUtil.toDataTime(sleepTime);
    }

    public static String getSleepDate(String sleepTime) {
        return DateUtil.toDataTime(sleepTime);
    }
}
