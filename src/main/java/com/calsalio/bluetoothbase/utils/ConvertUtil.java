package com.calsalio.bluetoothbase.utils;

/**
 * 字节数组与整数、十六进制字符串之间的转换（高位在前）
 */
public class ConvertUtil {

    /**
     * 高位在前的字节数组转成整数，最多取4个字节
     */
    public static int bytesToIntHigh(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int value = 0;
        int length = Math.min(bytes.length, 4);
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 整数转成长度为 len 的高位在前的字节数组
     */
    public static byte[] intToBytesHigh(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[len - 1 - i] = (byte) ((value >> (8 * i)) & 0xFF);
        }
        return bytes;
    }

    /**
     * 十六进制字符串按ASCII转回文本，如 "3132" 转成 "12"
     */
    public static String convertHexToString(String hex) {
        if (hex == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int ch = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (ch != 0) {
                builder.append((char) ch);
            }
        }
        return builder.toString();
    }
}
