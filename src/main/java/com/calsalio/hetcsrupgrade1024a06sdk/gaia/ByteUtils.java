package com.calsalio.hetcsrupgrade1024a06sdk.gaia;

/**
 * Gaia包字段的整数读写
 */
public class ByteUtils {

    /**
     * 从 offset 起读 length 个字节为整数；reverse 为 true 时低位在前，否则高位在前
     */
    public static int readInt(byte[] source, int offset, int length, boolean reverse) {
        if (length < 0 || length > 4 || source == null || offset < 0 || offset + length > source.length) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            int index = reverse ? offset + length - 1 - i : offset + i;
            result = (result << 8) | (source[index] & 0xFF);
        }
        return result;
    }

    /**
     * 把整数写成 length 个字节放到 target 的 offset 处；reverse 为 true 时低位在前，否则高位在前
     */
    public static void writeInt(int value, byte[] target, int offset, int length, boolean reverse) {
        if (length < 0 || length > 4 || target == null || offset < 0 || offset + length > target.length) {
            return;
        }
        for (int i = 0; i < length; i++) {
            byte b = (byte) ((value >> (8 * (length - 1 - i))) & 0xFF);
            int index = reverse ? offset + length - 1 - i : offset + i;
            target[index] = b;
        }
    }
}
