package com.calsalio.sleep.dolphin.utils;

import java.util.Locale;

/**
 * Times of day as "HH:mm".
 */
public class TimeFormatUtil {

    public static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static String format(int hour, int minute) {
        return formatHourMinute(hour, minute);
    }
}
