package com.calsalio.communitybase;

/**
 * Turns a "yyyy-MM-dd HH:mm" time into the data day that sleep labels are filed under.
 */
public class DateTimeUtil {

    public static String convertDateTime(String dateTime) {
        return DateUtil.toDataTime(dateTime);
    }
}
