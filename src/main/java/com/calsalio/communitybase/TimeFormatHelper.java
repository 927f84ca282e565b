package com.calsalio.communitybase;

/**
 * "HH:mm" of an hour and minute.
 */
public class TimeFormatHelper {

    public static String formatTime(int hour, int minute) {
        return TimeFormatUtil.formatHourMinute(hour, minute);
    }
}
