package com.calsalio.sleep.dolphin.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Checks on times: whether two moments lie on different days or too far apart, and whether now is
 * in a range of hours.
 */
public class TimeCheckUtil {

    /**
     * True when the two dates are not on the same calendar day.
     */
    public static boolean isBeyondDay(Date now, Date time) {
        return !isSameDay(now.getTime(), time.getTime());
    }

    /**
     * True when the two times are more than the given hours apart.
     */
    public static boolean isBeyondHours(Long now, Long time, int hours) {
        return Math.abs(now - time) > hours * 60L * 60 * 1000;
    }

    public static boolean isInHourRange(int startHour, int endHour) {
        return DateUtil.isWork(startHour, endHour);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
