/*
 * Static helpers that turn times, dates and durations into Chinese text and compare timestamps.
 * Parsing goes through DateParser.parse or DateTimeUtils.getUserZoneMillis with the private
 * pattern constants. Calendar or SimpleDateFormat, in the default time zone and locale, then pulls
 * out fields or reformats them. Chinese numerals come from toChineseNumber, which recurses on the
 * remainder and calls toChineseDigit for each leading digit, and years come digit by digit from
 * toChineseDigits. No mutable state is shared, since formatters and calendars are created inside
 * each call, and the last few methods pass their argument straight on to the others.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChineseDateTimeUtils {
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Regex for exactly two digits, a colon and two digits, so "09:05" fits but "9:05" does not.
     */
    public static final String timePattern = "[0-9]{2}:[0-9]{2}";

    public static void printDemo(String[] params) {
        // formatMinutes(430) gives "7小时10分钟", since 430 / 60 = 7 and 430 % 60 = 10.
        System.out.println("date:" + formatMinutes(430));
    }

    /**
     * 判断date1与date2之差除去整天后剩余的小时数是否大于等于hourDis，date1为0时返回true
     */
    public static boolean isWithinDayHourGapAtLeast(Long date1, Long date2,
            int hourDis) {

        boolean result = false;
        // A zero first timestamp counts as "enough gap" before any arithmetic is done.
        if (date1 == 0) {
            return true;
        }
        long values;
        Long temp;
        // Swapping puts the later time in date1, so the difference below is never negative.
        if (date1 < date2) {
            temp = date1;
            date1 = date2;
            date2 = temp;

        }
        values = (date1 - date2);
        // Only the hours left after removing whole days are compared. A 26 h gap gives days = 1
        // and hour = 2, so hourDis 3 returns false even though 26 ≥ 3.
        long days = values / (24 * 60 * 60 * 1000L);
        values -= days * (24 * 60 * 60 * 1000L);
        long hour = values / (60 * 60 * 1000L);
        values -= hour * (60 * 60 * 1000L);
        long minutes = values / (60 * 1000L);
        if (hour >= hourDis) {
            result = true;
        } else {
            result = false;
        }
        return result;

    }

    public static boolean isHoursDifferenceAtLeast(Long date1, Long date2, int hoursDis) {
        boolean result = false;
        // Uses the full absolute gap, unlike the method above. The int product hoursDis*60*60 is
        // widened to long only when it is multiplied by 1000L.
        if (Math.abs(date1 - date2) >= hoursDis * 60 * 60 * 1000L) {
            return true;
        }
        return result;
    }

    public static String formatMinutes(int minutes) {
        String result = "";
        // Any value under 60, negatives included, gets a literal zero hour, e.g. 45 → "0小时45分钟".
        if (minutes < 60) {
            result = "0小时" + minutes + "分钟";
            return result;
        }
        int m = minutes % 60;
        int h = minutes / 60;
        result = String.valueOf(h) + "小时" + String.valueOf(m) + "分钟";
        return result;
    }

    public static String formatDateWithWeekday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // On a parse failure the catch falls through and the input string is returned
            // unchanged. Otherwise the output looks like "yyyy/MM/dd" followed by the full weekday
            // name in the default locale.
            Date formatDate = sdf.parse(date);
            sdf = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault());
            return sdf.format(formatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Patterns handed to DateParser.parse and DateTimeUtils.getUserZoneMillis; input strings must
     * match them exactly.
     */
    private final static String SHORT_TIME_FORMAT = "HH:mm";           //时间的短格式
    private final static String TIME_FORMAT = "HH:mm:ss";               //时间的格式
    private final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";//时间的长格式
    private final static String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";//时间的长格式
    private final static String DATE_FORMAT = "yyyy-MM-dd";             //日期格式

    public static String formatTimeAmPm(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Locale.ENGLISH fixes the marker as AM/PM whatever the device language, so a parsed
        // 14:05:00 prints "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String result = null;
        try {
            Date d = DateParser.parse(time, TIME_FORMAT);
            result = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatChineseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            Date d = DateParser.parse(time, TIME_FORMAT);
            calendar.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder stringBuilder = new StringBuilder();
        // toChineseNumber(0) yields an empty string, so a zero hour or minute needs an explicit
        // "零". 0:30 becomes "零时三十分" and 9:00 becomes "九时零分".
        if (hour == 0) {
            stringBuilder.append("零");
        }
        String hourStr = toChineseNumber(hour);
        stringBuilder.append(hourStr + "时");
        if (minute == 0) {
            stringBuilder.append("零");
        }
        String minuteStr = toChineseNumber(minute);
        stringBuilder.append(minuteStr + "分");
        return stringBuilder.toString();
    }

    public static boolean isDaysDifferenceAtLeast(Long date1, Long date2, final int daysDifference) {
        if (date1 == 0) {
            return true;
        }
        Long temp;
        if (date1 < date2) {
            temp = date1;
            date1 = date2;
            date2 = temp;
        }
        // The cast truncates to whole days, so a 36 h gap counts as 1 day.
        int day = (int) ((date1 - date2) / MILLIS_PER_DAY);
        if (day >= daysDifference) {
            return true;
        }
        return false;
    }

    public static boolean isFirstDateTimeAfter(String datetime1, String datetime2) {
        long time1, time2;
        try {
            // Both strings must match yyyy-MM-dd HH:mm:ss. If either fails to parse, the answer is
            // false rather than an exception.
            time1 = DateTimeUtils.getUserZoneMillis(datetime1, DATE_TIME_FORMAT);
            time2 = DateTimeUtils.getUserZoneMillis(datetime2, DATE_TIME_FORMAT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The comparison is strict, so equal instants return false.
        return time1 > time2;
    }

    public static boolean isBeforeNoon() {
        long timeInMills = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        // Minutes since midnight, with seconds ignored, so any time within 12:00 still counts as
        // before noon (≤ 720).
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (minutes <= 720) {
            return true;
        }
        return false;
    }

    public static boolean isBeforeEndOfDay() {
        long timeInMills = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        // HOUR_OF_DAY runs 0–23 and MINUTE 0–59, so current ranges from 0 to 1439.
        int current = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (current <= 24 * 60) {
            return true;
        }
        return false;
    }

    private static String toChineseDigits(String sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = sequence.toCharArray();
        for (char ch : chars) {
            // Zero maps to "〇" here because toChineseDigit returns "" for 0. For example, "305"
            // becomes "三〇五".
            if (ch == '0') {
                stringBuilder.append("〇");
            } else {
                // Each character is parsed as its own digit, so a non-digit character makes
                // Integer.parseInt throw NumberFormatException.
                stringBuilder.append(toChineseDigit(Integer.parseInt(String.valueOf(ch))));
            }
        }
        return stringBuilder.toString();
    }

    public static String formatChineseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        try {
            Date d = DateParser.parse(date, DATE_FORMAT);
            calendar.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 below: index 10 prints as "十一月".
        int month = calendar.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DATE);
        String yearStr = toChineseDigits(String.valueOf(year));
        // Years are read digit by digit, while month and day are read as whole numbers, and a
        // space follows 年 and 月.
        return yearStr + "年 " + toChineseNumber((month + 1)) + "月 "
                + toChineseNumber(day) + "日";
    }

    /**
     * 将 H:m 形式的时间补零为 HH:mm
     */
    public static String padTimeString(@NonNull String date) {
        StringBuilder padTime = new StringBuilder();
        StringBuilder padHour = new StringBuilder();
        StringBuilder padMinute = new StringBuilder();

        String[] hourMinute = null;
        // Without a colon, hourMinute stays null, both parts stay empty and the result is just
        // ":".
        if (date.contains(":")) {
            hourMinute = date.split(":");
        }

        if (hourMinute != null && hourMinute.length > 0) {
            // Integer.valueOf removes any existing leading zeros before re-padding, so "9:5" and
            // "09:05" both become "09:05". There must be a part after the colon, or hourMinute[1]
            // is out of bounds.
            if (Integer.valueOf(hourMinute[0]) < 10) {
                padHour.append("0");
                padHour.append(Integer.valueOf(hourMinute[0]));
            } else {
                padHour.append(Integer.valueOf(hourMinute[0]));
            }
            if (Integer.valueOf(hourMinute[1]) < 10) {
                padMinute.append("0");
                padMinute.append(Integer.valueOf(hourMinute[1]));
            } else {
                padMinute.append(Integer.valueOf(hourMinute[1]));
            }
        }
        padTime.append(padHour.toString())
               .append(":")
               .append(padMinute.toString());
        return padTime.toString();
    }

    /**
     * 获取当前日期
     *
     * @return yyyy-MM-dd
     */
    public static String getTodayDate() {
        Date d = new Date();
        // Default locale and time zone, so the date is the device's local calendar day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d).trim();
    }

    public static String toChineseWeekday(int weekday) {
        String result = "";
        // 1 maps to 一 and 7 to 日; any other value yields an empty string.
        switch (weekday) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "日";
                break;
        }
        return result;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Compares the two dates as yyyy-MM-dd strings in the default time zone, so only the local
        // calendar day matters.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String d1 = formatter.format(date1);
        String d2 = formatter.format(date2);
        if (d1.equals(d2)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isAfterNoonCutoff(Date date, Date now) {
        // Instants a full day or more apart, in either direction, pass without checking the time
        // of day.
        if (Math.abs(date.getTime() - now.getTime()) >= MILLIS_PER_DAY) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // Before noon the cutoff is noon today and date must be at or after it.
        if (c.get(Calendar.HOUR_OF_DAY) < 12) {
            // Clearing minute, second and millisecond makes the cutoff exactly 12:00:00.000 on
            // now's day.
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long cutoffMillis = c.getTime().getTime();
            return date.getTime() >= cutoffMillis;
        } else if (isSameDay(date, now)) { // after cutoff, is same day
            return false;
        } else { // after cutoff, and not same day
            // whether date is at or after noon of its own day
            c.setTime(date);
            long timeMillis = c.getTime().getTime();
            // Only the hour is changed, so the cutoff keeps date's own minutes and seconds. 13:30
            // compares against 12:30 (true) and 11:45 against 12:45 (false), so the result depends
            // only on whether date's hour is 12 or later.
            c.set(Calendar.HOUR_OF_DAY, 12);
            long cutoffMillis = c.getTime().getTime();
            return timeMillis >= cutoffMillis;
        }
    }

    public static String toChineseNumber(Integer num) {
        String result = "";
        String digit = num.toString();
        // The digit count chooses the case. Lengths other than 1–5 match no case and return "".
        switch (digit.length()) {
            case 1:
                result += toChineseDigit(num);
                break;
            case 2:
                // A leading 1 in two digits drops "一", so 15 → "十五", while 20 → "二十" because
                // toChineseNumber(0) adds nothing.
                result += TextUtils.equals(digit.substring(0, 1), "1") ? "" + "十"
                        : toChineseDigit(num / 10) + "十";
                result += toChineseNumber(num % 10);
                break;
            case 3:
                result += toChineseDigit(num / 100) + "百";
                // "零" fills a gap of skipped places: 105 → "一百零五", while 110 → "一百" + "十" = "一百十".
                result += (String.valueOf((num % 100)).length() < 2) && num % 100 != 0 ? "零"
                        : "";
                result += toChineseNumber(num % 100);
                break;
            case 4:
                result += toChineseDigit(num / 1000) + "千";
                // Same gap rule one place higher: 2005 leaves remainder 5, whose length 1 < 3, so
                // the result is "二千零五".
                result += (String.valueOf((num % 1000)).length() < 3) && (num % 1000 != 0) ? "零"
                        : "";
                result += toChineseNumber(num % 1000);
                break;
            case 5:
                result += toChineseDigit(num / 10000) + "万";
                // A remainder with fewer than four digits gets "零", e.g. 10050 → "一万" + "零" +
                // "五十".
                result += (String.valueOf((num % 10000)).length() < 4) && (num % 10000 != 0) ? "零"
                        : "";
                result += toChineseNumber(num % 10000);
                break;
        }
        return result;
    }

    public static String toChineseDigit(int digit) {
        String result = "";
        // Only 1–9 produce a character; 0 and anything else give "", which callers rely on to skip
        // zero places.
        switch (digit) {
            case 1:
                result += "一";
                break;
            case 2:
                result += "二";
                break;
            case 3:
                result += "三";
                break;
            case 4:
                result += "四";
                break;
            case 5:
                result += "五";
                break;
            case 6:
                result += "六";
                break;
            case 7:
                result += "七";
                break;
            case 8:
                result += "八";
                break;
            case 9:
                result += "九";
                break;
        }
        return result;
    }

    /*
     * The same conversions under the names the share templates and the schedule widget use.
     */
    public static String formatTime(String time) {
        return formatChineseTime(time);
    }

    public static String formatTimeAlt(String time) {
        return formatTimeAmPm(time);
    }

    public static String formatDate(String date) {
        return formatChineseDate(date);
    }

    public static String getDayLabel(int weekday) {
        return toChineseWeekday(weekday);
    }

    public static String formatPlanTime(String time) {
        // Inherits padTimeString's precondition that the input holds a colon with parts on both
        // sides.
        return padTimeString(time);
    }
}
