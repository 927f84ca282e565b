/*
 * Time helpers for the current millis, a UTC value derived from android.text.format.Time, the
 * default zone's raw offset in minutes, and pattern formatting through Android's DateFormat.
 * getCurrentDateTime and getCurrentTime format getUtcMillis() with "yyyy-MM-dd kk:mm:ss". A null
 * or empty pattern throws NullPointerException.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.util.TimeZone;

public class TimeUtils {
    /*返回当前时间,格式为2015-12-25 11:22:33*/
    public static String getCurrentDateTime() {
        return formatCurrentTime("yyyy-MM-dd kk:mm:ss");
    }




    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    /*返回当前时间,格式同getCurrentDateTime*/
    public static String getCurrentTime() {
        return getCurrentDateTime();
    }

    /**
     * 获取当前UTC时间 单位:毫秒
     */
    public static long getUtcMillis() {
        // 获取当前时间
        Time t = new Time();
        t.setToNow();
        long nowt = t.toMillis(false);
        // gmtoff is in seconds, hence the *1000. Example: in UTC+8, gmtoff is 28800, so 28,800,000
        // ms is subtracted, and formatting the result in the local zone shows the UTC clock (12:00
        // local is printed as 04:00).
        long utc = nowt - t.gmtoff * 1000;
        return utc;
    }


    /**
     * 获取当前时区
     */
    public static int getTimeZoneOffsetMinutes() {
        TimeZone tz = TimeZone.getDefault();
        // 分钟
        return tz.getRawOffset() / 1000 / 60;
    }

    /**
     * 格式化当前时间
     *
     * @param strInFmt
     *            日期格式化字符
     */
    public static String formatCurrentTime(String strInFmt) {
        if (TextUtils.isEmpty(strInFmt)) {
            // An empty pattern also throws NullPointerException, not IllegalArgumentException.
            throw new NullPointerException("参数strInFmt不能为空");
        }
        return formatTime(getUtcMillis(), strInFmt);
    }

    /**
     * 格式化指定时间
     *
     * @param timeInMilliSeconds
     *            毫秒值
     * @param strInFmt
     *            日期格式化字符
     */
    public static String formatTime(long timeInMilliSeconds, String strInFmt) {
        if (TextUtils.isEmpty(strInFmt)) {
            throw new NullPointerException("参数strInFmt不能为空");
        }
        return (String) DateFormat
                .format(strInFmt, timeInMilliSeconds);
    }
}
