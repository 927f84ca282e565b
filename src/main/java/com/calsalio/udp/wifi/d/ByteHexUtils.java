package com.calsalio.udp.wifi.d;

/**
 * 字节转十六进制字符串（日志用）
 */
public class ByteHexUtils {

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
