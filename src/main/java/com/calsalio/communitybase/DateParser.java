package com.calsalio.communitybase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates, and compares sleep days.
 */
public class DateParser {

    /**
     * Parses text with a pattern.
     */
    public static Date parse(String text, String pattern) throws java.text.ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * True when now falls on a later sleep data day than sleepTime (see DateUtil), i.e. the noon
     * after that sleep has passed.
     */
    public static boolean formatDate(Date now, Date sleepTime) {
        String nowDay = DateUtil.toDataTime(format(now, DateUtil.DATE_TIME_FORMAT));
        String sleepDay = DateUtil.toDataTime(format(sleepTime, DateUtil.DATE_TIME_FORMAT));
        return nowDay.compareTo(sleepDay) > 0;
    }
}
