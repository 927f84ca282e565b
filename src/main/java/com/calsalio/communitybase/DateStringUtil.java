package com.calsalio.communitybase;

/**
 * Data day of a sleep record; see DateUtil.
 */
public class DateStringUtil {

    public static String extractDate(String sleepTime) {
        return DateUtil.toDataTime(sleepTime);
    }
}
