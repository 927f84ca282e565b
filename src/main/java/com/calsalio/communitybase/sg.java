package com.calsalio.communitybase;

/**
 * Short-named "HH:mm" formatter used by the sleep duration table.
 */
public class sg {

    public static String a(int hour, int minute) {
        return TimeFormatUtil.formatHourMinute(hour, minute);
    }
}
