package com.calsalio.communitybase;

import java.util.Date;

/**
 * Formats a date with a pattern.
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return DateParser.format(date, pattern);
    }
}
