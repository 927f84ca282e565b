/*
 * Turns a millisecond timestamp string into a Chinese relative-time label, measured against the
 * current clock. Empty or unparseable input, and anything under a minute old including future
 * times, gives "刚刚". Older times become minutes, hours, or days, with exactly one day shown as
 * "昨天". From a week up to 30 days the label is a month-day date. Beyond that it is a month-day
 * date in the current year or a full date otherwise.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

public class TimeFormatter {
    public static final long MINUTE_MILLIS = DateUtils.MINUTE_IN_MILLIS;
    public static final long HOUR_MILLIS = DateUtils.HOUR_IN_MILLIS;
    public static final long DAY_MILLIS = DateUtils.DAY_IN_MILLIS;
    public static final long WEEK_MILLIS = DateUtils.WEEK_IN_MILLIS;

    /**
     * A month is treated as a flat 30 days.
     */
    public static final long MONTH_MILLIS = DateUtils.DAY_IN_MILLIS * 30L;

    public static String formatRelativeTime(String timeStampStr) {
        if (TextUtils.isEmpty(timeStampStr)) {
            return "刚刚";
        }

        long timeStamp;
        try {
            timeStamp = Long.parseLong(timeStampStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "刚刚";
        }

        String finalTimeStr = "刚刚";

        long nowTime = System.currentTimeMillis();

        long delTa = nowTime - timeStamp;

        // A negative delta, meaning a timestamp in the future, also lands here.
        if (delTa < MINUTE_MILLIS) {
            return finalTimeStr;
        }

        if (delTa < HOUR_MILLIS && delTa >= MINUTE_MILLIS) {
            // A delta of 150000 ms is 2 whole minutes, giving "2分钟前"; the division truncates.
            int minius = (int) (delTa / MINUTE_MILLIS);
            finalTimeStr = minius + "分钟前";
        } else if (delTa < DAY_MILLIS && delTa >= HOUR_MILLIS) {
            int hour = (int) (delTa / HOUR_MILLIS);
            finalTimeStr = hour + "小时前";
        } else if (delTa < WEEK_MILLIS && delTa >= DAY_MILLIS) {
            int day = (int) (delTa / DAY_MILLIS);
            // A delta of 1.5 days truncates to 1 and shows "昨天", while 3 days shows "3天前".
            finalTimeStr = day == 1 ? "昨天" : (day + "天前");
        } else if (delTa < MONTH_MILLIS && delTa >= WEEK_MILLIS) {
            finalTimeStr = DateFormat.format("MM月dd日", timeStamp) + "";
        } else {
            // Years are compared as formatted strings in the device's default time zone, so only
            // the calendar year decides whether the year is printed.
            String timeStampYear = DateFormat.format("yyyy", nowTime) + "";
            String finalYear = DateFormat.format("yyyy", timeStamp) + "";
            if (finalYear.equals(timeStampYear)) {
                finalTimeStr = DateFormat.format("MM月dd日", timeStamp) + "";
            } else {
                finalTimeStr = DateFormat.format("yyyy年MM月dd日", timeStamp) + "";
            }
        }

        return finalTimeStr;

    }


    static int sCounter = 0;


}
