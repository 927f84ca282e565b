package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.sleep.dolphin.component.feed.manager.TimeFormatter;

import java.util.TimeZone;

/**
 * Relative times ("3 minutes ago") of community messages.
 */
public class DateUtils2 {

    /**
     * A millisecond time stamp as relative text, as the feed shows it.
     */
    public static String formatRelativeTime(String timeStamp) {
        return TimeFormatter.formatRelativeTime(timeStamp);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The default time zone's raw offset from UTC in whole hours.
     */
    public static int getTimeZoneOffsetHours() {
        return TimeZone.getDefault().getRawOffset() / (3600 * 1000);
    }
}
