/*
 * Static helpers for raw bytes: slicing arrays, converting between byte arrays and uppercase hex
 * text, packing integers big-endian, and a blocking sleep. toHexString and hexStringToBytes invert
 * each other for even-length input.
 */
package com.calsalio.communitybase;

public class ByteUtils {
    /**
     * 截取byte数组   不改变原数组
     * @param b 原数组
     * @param off 偏差值（索引）
     * @param length 结束索引（不包含）
     * @return 截取后的数组
     */
    public static byte[] subBytes(byte[] b,int off,int length){
        // Returns null unless off is at most the exclusive end index and that end index fits
        // within the array.
        if(b!=null&&off<=length&&b.length>=length){
            byte[] b1=new byte[length-off];
            for(int i=0;i<length-off;i++){
                b1[i]=b[i+off];
            }
            return b1;
        }
        return null;
    }

    /**
     * 将一个字节数组转换成文本
     */
    public static String toHexStringWithSpaces(byte[] data) {
        String hexString = "";
        for (int i = 0; i < data.length; i++) {
            // The 0xff mask stops negative bytes from sign-extending: (byte) -1 gives "ff", not
            // "ffffffff".
            String temp = Integer.toHexString(data[i] & 0xff);
            if (temp.length() == 1)
                temp = "0" + temp;
            // Each byte, the last one included, is followed by a space: {0x0A, 0xFF} gives "0A FF
            // ".
            hexString += temp.toUpperCase() + " ";
        }
        return hexString;
    }

    /**
     * 将一个字节数组转换成文本,不包括空格
     */
    public static String toHexString(byte[] data) {
        String hexString = "";
        for (int i = 0; i < data.length; i++) {
            String temp = Integer.toHexString(data[i] & 0xff);
            if (temp.length() == 1)
                temp = "0" + temp;
            hexString += temp.toUpperCase();
        }
        return hexString;
    }

    private static byte charToNibble(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    public static byte[] hexStringToBytes(String s) {
        if (s == null || s.equals(""))
            return null;
        s = s.toUpperCase();
        // Two characters make one byte, so an odd trailing character is never read: "0aFF" gives
        // {0x0A, 0xFF}.
        int length = s.length() / 2;
        char[] ch = s.toCharArray();
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            b[i] = (byte) (charToNibble(ch[pos]) << 4 | charToNibble(ch[pos + 1]));
        }
        return b;

    }

    public static void sleepSeconds(int second) {
        try {
            // An interrupt ends the wait early and is only printed.
            Thread.sleep(second * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static int bytesToInt(byte[] b) {
        int mask=0xff;
        int temp=0;
        int res=0;
        for(int i=0;i<b.length;i++){
            temp=b[i]&mask;
            // Big-endian: the first byte lands highest, so {0x01, 0x02} gives 258.
            res|=temp<<(b.length-i-1)*8;
        }
        return res;
    }

    public static byte[] intToBytes(int i) {
        byte[] bt=new byte[2];
        // Keeps only the low 16 bits, high byte first: 258 gives {0x01, 0x02}.
        bt[1]=(byte)(i & 0xff);
        bt[0]=(byte)((i & 0xff00)>>8);
        return bt;
    }
}
