package com.zalrivia.library.basecore.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图表横坐标：把开始、结束时间(yyyy-MM-dd HH:mm:ss)等分，以及两时间的间隔
 */
@SuppressLint("SimpleDateFormat")
public class AxisUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 开始到结束等分为count段，返回count+1个时间点（含首尾）
     */
    public static String[] getAxisPoints(String startTime, String endTime, int count) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        String[] axis = new String[count + 1];
        try {
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            long step = (end - start) / count;
            for (int i = 0; i < count; i++) {
                axis[i] = format.format(new Date(start + step * i));
            }
            axis[count] = format.format(new Date(end));
        } catch (ParseException e) {
            e.printStackTrace();
            for (int i = 0; i <= count; i++) {
                axis[i] = startTime;
            }
        }
        return axis;
    }

    /**
     * 两时间相差的分钟数，解析失败为0
     */
    public static int getMinute(String startTime, String endTime) {
        return (int) (between(startTime, endTime) / (60 * 1000));
    }

    /**
     * 两时间相差的秒数，解析失败抛出ParseException
     */
    public static int getSecond(String startTime, String endTime) throws ParseException {
        return (int) (difference(startTime, endTime) / 1000);
    }

    private static long between(String startTime, String endTime) {
        try {
            return difference(startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static long difference(String startTime, String endTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        return format.parse(endTime).getTime() - format.parse(startTime).getTime();
    }
}
