package com.calsalio.hetsettingsdk.constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 反馈时间的格式化：服务器时间为 UTC，显示前转为本地时间
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把按 UTC 读出的时间换成本地时区的同一时刻
     */
    public static Date getLocalDate(Date utcDate) {
        if (utcDate == null) {
            return null;
        }
        int offset = TimeZone.getDefault().getOffset(utcDate.getTime());
        return new Date(utcDate.getTime() + offset);
    }
}
