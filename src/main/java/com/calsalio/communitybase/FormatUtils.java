package com.calsalio.communitybase;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the message lists: shortened titles and message times.
 */
public class FormatUtils {

    public static String truncate(String text, int maxLength) {
        return TextLimitUtil.limit(text, maxLength);
    }

    /**
     * "HH:mm" for today, "MM-dd HH:mm" for earlier days of this year, else "yyyy-MM-dd".
     */
    public static String formatTime(Context context, Date date) {
        long time = date.getTime();
        if (DateUtils.isToday(time)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
