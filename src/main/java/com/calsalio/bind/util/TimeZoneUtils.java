package com.calsalio.bind.util;

import java.util.TimeZone;

/**
 * 时区
 */
public class TimeZoneUtils {

    /**
     * 本机时区与UTC相差的小时数，如东八区为 "8"，西五区为 "-5"，半时区带小数
     */
    public static String getTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int minutes = offset / 60000;
        if (minutes % 60 == 0) {
            return String.valueOf(minutes / 60);
        }
        return String.valueOf(minutes / 60f);
    }
}
