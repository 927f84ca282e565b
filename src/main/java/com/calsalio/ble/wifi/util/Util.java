package com.calsalio.ble.wifi.util;

/**
 * 蓝牙配网日志用的工具
 */
public class Util {

    /**
     * 字节转成以空格分隔的大写十六进制，空数组为空串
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
