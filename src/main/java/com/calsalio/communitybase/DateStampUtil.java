package com.calsalio.communitybase;

/**
 * Today's date stamp, in the format the sleep save markers are kept in.
 */
public class DateStampUtil {

    public static String getToday() {
        return DateUtil.now();
    }
}
