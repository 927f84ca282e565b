package com.calsalio.udp.wifi.utils;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 局域网组包解包的公共工具
 */
public class UdpUtils {

    private static final AtomicInteger tagIndex = new AtomicInteger();

    /**
     * 线程名等用的递增标记
     */
    public static String getTag() {
        return String.valueOf(tagIndex.incrementAndGet());
    }

    /**
     * CRC16（CCITT，多项式0x1021，初值0xFFFF）
     */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * "AABBCCDDEEFF" 或 "AA:BB:..." 转成6字节，格式不对时为6个0
     */
    public static byte[] macToBytes(String mac) {
        byte[] bytes = new byte[6];
        if (mac == null) {
            return bytes;
        }
        String hex = mac.replaceAll("[^0-9a-fA-F]", "");
        if (hex.length() != 12) {
            return bytes;
        }
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 6字节转成大写无分隔的MAC
     */
    public static String bytesToMac(byte[] bytes, int offset) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + 6 && i < bytes.length; i++) {
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 数据内容是json文本时返回它，否则为null
     */
    public static String toJson(byte[] body) {
        if (body == null || body.length == 0) {
            return null;
        }
        String text = new String(body, Charset.forName("UTF-8")).trim();
        if ((text.startsWith("{") && text.endsWith("}")) || (text.startsWith("[") && text.endsWith("]"))) {
            return text;
        }
        return null;
    }
}
