package com.calsalio.communitybase;

/**
 * The byte helpers of HexUtils under the names the firmware upgrade uses.
 */
public class ByteCodec extends HexUtils {

    public static short toShort(byte high, byte low) {
        return bytesToShort(high, low);
    }

    public static int toInt(byte high, byte low) {
        return bytesToInt(high, low);
    }
}
