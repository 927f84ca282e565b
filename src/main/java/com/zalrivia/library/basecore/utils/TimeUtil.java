package com.zalrivia.library.basecore.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具：当天/昨天日期、UTC与用户时区互转
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getTodayday() {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date());
    }

    /**
     * 昨天的日期 yyyy-MM-dd
     */
    public static String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
    }

    /**
     * 用户时区相对UTC的偏移，单位分钟（东八区为480）
     */
    public static int getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getOffset(System.currentTimeMillis()) / (60 * 1000);
    }

    public static int getCurHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurMunite() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 当前UTC时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurUtcDateTimeString() {
        return utcFormat(DATE_TIME_PATTERN).format(new Date());
    }

    /**
     * 当前UTC日期 yyyy-MM-dd
     */
    public static String getCurUtcDateString() {
        return utcFormat(DATE_PATTERN).format(new Date());
    }

    /**
     * 当前用户时区时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurUserZoneDateTimeString() {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(new Date());
    }

    /**
     * UTC时间(yyyy-MM-dd HH:mm:ss)转为用户时区时间，解析失败时抛出，由调用者处理
     */
    public static String getUserZoneDateTimeString(String utcDateTime) throws ParseException {
        if (utcDateTime == null || utcDateTime.length() == 0) {
            return utcDateTime;
        }
        Date date = utcFormat(DATE_TIME_PATTERN).parse(utcDateTime);
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
    }

    /**
     * 去掉时分秒，返回当天零点的毫秒数
     */
    public static long remainMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long parseMillis(String dateTime, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(dateTime).getTime();
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
