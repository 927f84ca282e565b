package com.calsalio.basic.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing in the user's time zone, and the server time.
 */
public class DateTimeUtils {
    private static final String UTC_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    /**
     * Millis of a date text in the user's time zone; 0 when it does not parse.
     */
    public static long getUserZoneMillis(String datetime, String pattern) {
        try {
            return parseMillis(datetime, pattern);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Millis of a date text in the user's time zone; 0 for null, ParseException when it does not
     * parse.
     */
    public static long parseMillis(String datetime, String pattern) throws ParseException {
        if (datetime == null) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.parse(datetime).getTime();
    }

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time found in the text, shown in Beijing time (UTC+8); text
     * without such a time comes back unchanged.
     */
    public static String utc2BeiJingTime(String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").matcher(text);
        if (!m.find()) {
            return text;
        }
        try {
            SimpleDateFormat utc = new SimpleDateFormat(UTC_PATTERN, Locale.getDefault());
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utc.parse(m.group());
            SimpleDateFormat bj = new SimpleDateFormat(UTC_PATTERN, Locale.getDefault());
            bj.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return text.substring(0, m.start()) + bj.format(date) + text.substring(m.end());
        } catch (ParseException e) {
            return text;
        }
    }

    /**
     * The time from the Date header of the API host; the local time when it cannot be reached.
     */
    public static Long getNetTime() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(com.calsalio.basic.constact.AppGlobalHost.getHost());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            long date = conn.getDate();
            if (date > 0) {
                return date;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return System.currentTimeMillis();
    }
}
