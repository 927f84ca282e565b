/*
 * Turns a yyyy-MM-dd date into day, week or month report periods and steps between them, with tag
 * 10, 11 and 12 selecting day, week and month. getReportDateModel fills a ReportDateModel with the
 * period's start and end dates and its display labels. lastDate and nextDate return the start of
 * the neighbouring period, which can be passed back into getReportDateModel. Weeks run Monday to
 * Sunday, found by rewinding a Calendar until DAY_OF_WEEK is 2 (Calendar.MONDAY). betweenData
 * lists the days of a range and stops at the first day for which getComparedDateStringCN is
 * negative.
 */
package com.zalrivia.library.basecore.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 天周月数据填充样式
 */
public class ReportDateModel {
    private String startDateString;
    private String endDateString;
    private String monthString;
    private String weekString;
    private String dayString;
    /**
     * Week tag only: the week number taken from Calendar.WEEK_OF_YEAR, wrapped in a label.
     */
    private String weekofyearString;
    /**
     * Week tag only: the seven days Monday to Sunday as MM-dd, for example 04-11 to 04-17.
     */
    private String[] week;
    /**
     * Month tag only: three labels, day 1, day 15 and the number of the month's last day.
     */
    private String[] month;
    /**
     * Full yyyy-MM-dd dates of the week for tag 11; for the other tags it stays this empty list.
     */
    private ArrayList<String> arrayList = new ArrayList<>();

    /*采用结束时间减去开始时间*/
    public static ArrayList<String> betweenData(String startDateString, String endDateString) {
        // 下次日期-这次日期=差
        int day = daysBetween(startDateString, endDateString) - 1;
        // day counts the days after the start: 2016-04-10 to 2016-04-12 gives 3 - 1 = 2, so the
        // loop adds 04-11 and 04-12. If either string fails to parse, daysBetween returns 0, day
        // becomes -1 and the loop does not run.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // On a parse failure c keeps the current time from getInstance.
        try {
            c.setTime(sdf.parse(startDateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        // The start date is added only when getComparedDateStringCN returns zero or more; the loop
        // applies the same test to each later day and stops at the first negative one rather than
        // skipping it.
        if (getComparedDateStringCN(startDateString, "yyyy-MM-dd") >= 0) {
            list.add(startDateString);
        }
        for (int i = 0; i < day; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            String dayString = sdf.format(c.getTime()).trim();
            long compareYMD = getComparedDateStringCN(dayString, "yyyy-MM-dd");
            if (compareYMD < 0) {
                break;
            }
            list.add(dayString);
        }
        return list;
    }

    /*开始时间和结束时间差，同上*/
    public static int daysBetween(String smdate, String bdate) {
        // The count includes both ends: 2016-04-10 to 2016-04-12 gives 2 + 1 = 3. Rounding counts a
        // 23- or 25-hour daylight-saving day as one, and 0 is returned when either string fails
        // to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            long between_days = Math.round((time2 - time1) / (1000 * 3600 * 24d));
            // Going through a String, parseInt throws NumberFormatException if the count leaves
            // the int range, and the catch below does not cover that.
            return Integer.parseInt(String.valueOf(between_days + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 估算时间信息
     */
    public static long getComparedDateStringCN(String dateTime, String pattern) {
        long nowTime = TimeUtil.remainMillis(System.currentTimeMillis());
        // The result is nowTime minus dateTime's parsed time in milliseconds; when parsing fails
        // dataTime stays 0 and the result is nowTime itself.
        long dataTime = 0;
        try {
            dataTime = TimeUtil.parseMillis(dateTime, pattern);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nowTime - dataTime;
    }

    /**
     * 日周月数据样式填充,包含了第一天和最后一天的数据
     *
     * @param tag  传入10,11,12分别表示日，周，月数据，
     * @param date 必须传日期2016-04-12 格式
     */
    @SuppressLint("SimpleDateFormat")
    public static ReportDateModel getReportDateModel(int tag, String date) {
        ReportDateModel reportDateModel = new ReportDateModel();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        // An unparsable date leaves data null, and Calendar.setTime then throws
        // NullPointerException.
        c.setTime(data);
        // Day tag: the period is just the given day, with no labels and no list.
        if (tag == 10) {
            reportDateModel.setStartDateString(date);
            reportDateModel.setEndDateString(date);
        }
        if (tag == 11) {
            // The week number is read before c is rewound, so it uses the given date and the
            // default Calendar's week rules.
            reportDateModel.setWeekofyearString("第" + c.get(Calendar.WEEK_OF_YEAR) + "周");
            // Rewinds to Monday: 2016-04-12, a Tuesday, steps back once to 2016-04-11, and a
            // Sunday such as 2016-04-17 steps back six days to that same Monday.
            while (true) {
                if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                    break;
                }
                c.add(Calendar.DATE, -1);
            }
            reportDateModel.setStartDateString(sdf.format(c.getTime()));
            ArrayList<String> arrayList = new ArrayList<>();
            String[] strings = new String[7];
            // The first pass adds nothing, so index 0 is the Monday itself; each later pass moves
            // one day, leaving c on Sunday for the end date, and weekString reads 04-11~04-17.
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    c.add(Calendar.DAY_OF_MONTH, 0);
                } else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                String day = sdf.format(c.getTime());
                arrayList.add(day);
                strings[i] = day.split("-")[1] + "-" + day.split("-")[2];
            }
            reportDateModel.setWeekString(strings[0] + "~" + strings[6]);
            reportDateModel.setArrayList(arrayList);
            reportDateModel.setEndDateString(sdf.format(c.getTime()));
            reportDateModel.setWeek(strings);
        }
        if (tag == 12) {
            // Calendar.MONTH counts from zero, hence the + 1; 2016-04-12 gives year 2016 and month
            // 4.
            reportDateModel.setMonthString(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
            // Start is day 1 and end is the month's real last day, so 2016-02-10 gives 2016-02-01
            // to 2016-02-29 and month labels "1", "15", "29".
            c.set(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_MONTH));
            reportDateModel.setStartDateString(sdf.format(c.getTime()));
            c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            reportDateModel.setEndDateString(sdf.format(c.getTime()));
            reportDateModel.setMonth(new String[]{"1", "15", sdf.format(c.getTime()).split("-")[2]});
        }
        // Every call logs the filled model at error level through toString.
        Log.e("reportDateModel", reportDateModel.toString());
        return reportDateModel;
    }

    /**
     * 填充上个日期周期的数据
     */
    @SuppressLint("SimpleDateFormat")
    public static String lastDate(int tag, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        if (tag == 10) {
            c.add(Calendar.DATE, -1);
        } else if (tag == 11) {
            c.add(Calendar.DATE, -7);
            while (true) {
                if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                    break;
                }
                c.add(Calendar.DATE, -1);
            }
        } else if (tag == 12) {
            // Month: step back a month first, which clamps the day, then set day 1: 2016-03-31
            // becomes 2016-02-29 and then 2016-02-01. Any other tag returns the date re-formatted
            // but unchanged.
            c.add(Calendar.MONTH, -1);
            c.set(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        }
        Log.e("last", sdf.format(c.getTime()));
        return sdf.format(c.getTime());
    }

    /**
     * 填充下个日期周期的数据
     */
    @SuppressLint("SimpleDateFormat")
    public static String nextDate(int tag, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        if (tag == 10) {
            c.add(Calendar.DATE, 1);
        } else if (tag == 11) {
            // Forward seven days, then rewind to Monday: 2016-04-12 goes to 04-19 and then to
            // 04-18, the next week's Monday.
            c.add(Calendar.DATE, 7);
            while (true) {
                if (c.get(Calendar.DAY_OF_WEEK) == 2) {
                    break;
                }
                c.add(Calendar.DATE, -1);
            }
        } else if (tag == 12) {
            // Adding a month clamps the day before it is set to 1: 2016-01-31 becomes 2016-02-29
            // and then 2016-02-01.
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        }
        Log.e("next", sdf.format(c.getTime()));
        return sdf.format(c.getTime());
    }

    /**
     * 相隔day天之后的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String nextDayDate(String date, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date data = null;
        try {
            data = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // A negative day moves backward, and Calendar carries across months and years: 2016-02-28
        // plus 2 gives 2016-03-01.
        c.add(Calendar.DATE, day);
        return sdf.format(c.getTime());
    }

    /**
     * Returns the stored list itself, so changes made by the caller show in this model.
     */
    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public String getDayString() {
        return dayString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public String[] getMonth() {
        return month;
    }

    public String getMonthString() {
        return monthString;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public String[] getWeek() {
        return week;
    }

    public String getWeekString() {
        return weekString;
    }

    public String getWeekofyearString() {
        return weekofyearString;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public void setMonth(String[] month) {
        this.month = month;
    }

    public void setMonthString(String monthString) {
        this.monthString = monthString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public void setWeek(String[] week) {
        this.week = week;
    }

    public void setWeekString(String weekString) {
        this.weekString = weekString;
    }

    public void setWeekofyearString(String weekofyearString) {
        this.weekofyearString = weekofyearString;
    }

    @Override
    public String toString() {
        // Used by the Log.e call in getReportDateModel; the two arrays print element by element
        // through Arrays.toString.
        return "ReportDateModel{" +
                "startDateString='" + startDateString + '\'' +
                ", endDateString='" + endDateString + '\'' +
                ", monthString='" + monthString + '\'' +
                ", weekString='" + weekString + '\'' +
                ", dayString='" + dayString + '\'' +
                ", weekofyearString='" + weekofyearString + '\'' +
                ", week=" + Arrays.toString(week) +
                ", month=" + Arrays.toString(month) +
                ", arrayList=" + arrayList +
                '}';
    }
}
