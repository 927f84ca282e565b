package com.calsalio.bluetoothoperate.utils;

/**
 * 帧校验：CRC-8（多项式 x8+x5+x4+1，即0x31，初值0，反射输入输出）
 */
public class CRCUtil {

    public static byte calcCrc8(byte[] data) {
        return calcCrc8(data, 0, data == null ? 0 : data.length);
    }

    public static byte calcCrc8(byte[] data, int offset, int len) {
        int crc = 0;
        if (data == null) {
            return 0;
        }
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) crc;
    }
}
