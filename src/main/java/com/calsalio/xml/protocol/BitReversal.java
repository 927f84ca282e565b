/*
 * Static helpers that read an int or long bit by bit, print each bit to standard output, and
 * rebuild a value either in the same bit order or mirrored within 8, 16 or 32 bits; main prints a
 * few ByteConverter conversions.
 */
package com.calsalio.xml.protocol;

import com.calsalio.communitybase.ByteConverter;

public class BitReversal {
    /**
     * 逐位打印并取回低8位（位序不变）
     */
    public static long reverseBits8(int a) {
        long b = 0;
        for (int i = 0; i < 8; i++) {
            // Each pass isolates bit 7-i and shifts it back to the same position, so only the low
            // 8 bits are kept, in order; for a = 6 it prints 00000110 and returns 6.
            int x = (128 >>> i) & a;
            x = x >>> (7 - i);
            System.out.print(x);
            b |= x << (7 - i);
        }
        System.out.println(">>"+b);
        return b;
    }

    /**
     * 32位反转
     */
    public static long reverseBits32(int a) {
        long b = 0;
        for (int i = 0; i < 32; i++) {
            // Bit 31-i moves to position i, mirroring all 32 bits; the cast to long keeps bit 31
            // positive, so a = 1 returns 2147483648.
            int x = (0x80000000 >>> i) & a;
            x = x >>> (31 - i);
            System.out.print(x);
            b |= (long) x << i;
        }
        System.out.println(">>"+b);
        return b;
    }

    /**
     * 16位反转
     */
    public static long reverseBits16(int a) {
        long b = 0;
        for (int i = 0; i < 16; i++) {
            // Bit 15-i lands at position i, so a = 1 gives 32768, and bits above 15 are dropped.
            int x = (0x8000 >>> i) & a;
            x = x >>> (15 - i);
            System.out.print(x);
            b |= x << i;
        }
        System.out.println(">>"+b);
        return b;
    }




    public static long reverseLowBits16(long a) {
        long b = 0;

        for (int i = 15; i >= 0; i--) {
            // Bit i is written back to position i, so the result is a & 0xFFFF in unchanged order.
            long x = (a >>> i) & 1;
            System.out.print(x);
            b |= x << i;
        }

        return b;
    }

    public static long reverseBits8Long(long a) {
        long b = 0;
        for (int i = 7; i >= 0; i--) {
            // Bit i goes to position 7-i, so a = 6 (00000110) returns 96 (01100000).
            long x = (a >>> i) & 1;
            System.out.print(x);
            b |= x << (7 - i);
        }
        return b;
    }


    /**
     * 逐位打印并取回低16位（位序不变）
     */
    public static long reverseBits16Long(long a) {
        long b = 0;
        for (int i = 15; i >= 0; i--) {
            long x = (a >>> i) & 1;
            System.out.print(x);
            b |= x << i;
        }
        return b;
    }

    /**
     * Same bit walk as reverseLowBits16: prints the low 16 bits and returns them unchanged.
     */
    public static long reverseLongBits16(long a) {
        long b = 0;
        for (int i = 15; i >= 0; i--) {
            long x = (a >>> i) & 1;
            System.out.print(x);
            b |= x << i;
        }
        return b;
    }


    public static void main(String[] args) {
        long b1=ByteConverter.toByte(-8);
        System.out.println(">补码>"+b1);
        // ~(b1-1) is evaluated in long arithmetic before being passed to toByte.
        byte b2=ByteConverter.toByte(~(b1-1));
        System.out.println(">原码>"+b2);
        b2=ByteConverter.toByte(b1);
        System.out.println(">原码>"+b2);

        int a = 128;

        System.out.println("a:" + a);
    }
}
