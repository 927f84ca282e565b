package com.calsalio.sleep.dolphin.utils;

import java.util.Locale;

/**
 * Times of day ("HH:mm") and countdowns ("mm:ss", or "H:mm:ss" from an hour on).
 */
public class TimeFormatUtils {

    public static String formatHourMinute(int hour, int minute) {
        return TimeFormatUtil.formatHourMinute(hour, minute);
    }

    public static String formatCountDown(Long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
