/*
 * Groups shared text labels, date-format pattern strings and millisecond durations as static final
 * constants, with a private constructor so the class is never instantiated.
 */
package com.calsalio.communitybase;

public final class TimeConstants
{
    private TimeConstants() {}

    public static final String MONTH_4 = "4月";
    public static final String MONTH_5 = "5月";
    public static final String MONTH_6 = "6月";
    public static final String MONTH_7 = "7月";
    public static final String MONTH_8 = "8月";
    public static final String MONTH_9 = "9月";
    public static final String MONTH_10 = "10月";
    public static final String MONTH_11 = "11月";
    public static final String MONTH_12 = "12月";

    public static final String UPLOAD_LABEL = "上传";
    public static final String UPDATE_LABEL = "更新";

    public static final String DATE_PATTERN_DASH = "yyyy-MM-dd";

    /**
     * Single-letter M and d print without zero padding, so month 3, day 5 becomes 3.5 after the
     * year.
     */
    public static final String DATE_PATTERN_DOT = "yyyy.M.d";

    /**
     * Pattern letters kk count hours from 1 to 24, so midnight prints as 24:00 rather than the
     * 00:00 that HH gives in DATETIME_PATTERN.
     */
    public static final String TIME_PATTERN_HM = "kk:mm";
    public static final String DATETIME_PATTERN_SHORT = "yyyy-MM-dd kk:mm:ss";

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Non-Latin characters are not pattern letters, so the Chinese characters here and in the next
     * pattern are copied into the output literally.
     */
    public static final String MONTH_DAY_PATTERN = "M月d日";

    public static final String DATETIME_DASH_PATTERN = "yyyy年M月d日";

    public static final String TIMESTAMP_DASH_PATTERN = "yyyy-MM-dd-hh-mm-ss";


    /**
     * Durations are in milliseconds; the trailing L makes the last multiplication a long one.
     */
    public static final long THIRTY_SECONDS = 30*1000L;

    public static final long TWO_MINUTES = 2*60*1000L;
    public static final long THREE_MINUTES = 3*60*1000L;
    public static final long FIVE_MINUTES = 5*60*1000L;
    public static final long TEN_MINUTES = 10*60*1000L;
    public static final long FIFTEEN_MINUTES = 15*60*1000L;
    public static final long THIRTY_MINUTES = 30*60*1000L;

    public static final long TWO_HOURS = 2*60*60*1000L;
    public static final long THREE_HOURS = 3*60*60*1000L;

    /**
     * Worked value: 2*24*60*60 = 172,800 is computed as an int, then multiplying by 1000L gives
     * 172,800,000 ms.
     */
    public static final long TWO_DAYS = 2*24*60*60*1000L;
    public static final long THREE_DAYS = 3*24*60*60*1000L;
    public static final long SEVEN_DAYS = 7*24*60*60*1000L;

    /**
     * A plain day count, not a millisecond duration.
     */
    public static final int DAY_COUNT_30 = 30;

    public static final String TODAY_LABEL = "今天";
    public static final String YESTERDAY_LABEL = "昨天";
    public static final String DAY_BEFORE_YESTERDAY_LABEL = "前天";

    public static final String MONDAY_LABEL = "周一";
    public static final String TUESDAY_LABEL = "周二";
    public static final String WEDNESDAY_LABEL = "周三";
    public static final String THURSDAY_LABEL = "周四";
    public static final String FRIDAY_LABEL = "周五";
    public static final String SATURDAY_LABEL = "周六";
    public static final String SUNDAY_LABEL = "周日";

    public static final String MONTH_1 = "1月";
    public static final String MONTH_2 = "2月";
    public static final String MONTH_3 = "3月";
}
