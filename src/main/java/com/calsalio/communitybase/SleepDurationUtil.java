package com.calsalio.communitybase;

/**
 * The get-up time of a sleep record, "HH:mm".
 */
public class SleepDurationUtil {

    public static String getDuration(int hour, int minute) {
        return TimeFormatUtil.formatHourMinute(hour, minute);
    }
}
