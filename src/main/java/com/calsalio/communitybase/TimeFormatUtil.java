package com.calsalio.communitybase;

import java.util.Locale;

/**
 * Clock and countdown texts of the sleep scene views.
 */
public class TimeFormatUtil {

    /** "HH:mm", e.g. 7 and 5 give "07:05". */
    public static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static String formatTime(int hour, int minute) {
        return formatHourMinute(hour, minute);
    }

    public static String formatClockTime(int hour, int minute) {
        return formatHourMinute(hour, minute);
    }

    /**
     * A remaining time as "mm:ss", or "H:mm:ss" from one hour on; negative values show "00:00".
     */
    public static String formatCountdown(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatDuration(long millis) {
        return formatCountdown(millis);
    }
}
