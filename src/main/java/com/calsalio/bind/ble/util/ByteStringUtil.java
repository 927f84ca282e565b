package com.calsalio.bind.ble.util;

/**
 * 字节数组转成以空格分隔的大写十六进制（日志用）
 */
public class ByteStringUtil {

    public static String bytesToString(byte[] bytes) {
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
