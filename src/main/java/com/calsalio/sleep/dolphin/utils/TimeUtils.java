package com.calsalio.sleep.dolphin.utils;

import java.util.Calendar;

/**
 * Ranges of the time of day given as "HH:mm".
 */
public class TimeUtils {

    /**
     * Whether now lies from start (included) to end (excluded); the range may run over midnight,
     * e.g. "23:00" to "05:00". Text that is no "HH:mm" gives false.
     */
    public static boolean isNowInRange(String start, String end) {
        int from = toMinutes(start);
        int to = toMinutes(end);
        if (from < 0 || to < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (from <= to) {
            return minutes >= from && minutes < to;
        }
        return minutes >= from || minutes < to;
    }

    private static int toMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
