package com.calsalio.udp.wifi.utils;

/**
 * 日志与线程名用的小工具
 */
public class Utils {

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * 字节转成以空格分隔的大写十六进制
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
