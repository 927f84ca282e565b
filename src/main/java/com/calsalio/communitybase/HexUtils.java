package com.calsalio.communitybase;

import java.util.Formatter;

/**
 * HexUtils
 */
public class HexUtils {

    /**
     * To get a HEX string representation of a portion of a byte[] buffer
     *
     * @param data the byte[] to write in HEX string representation
     * @param len  the number of bytes to write in the representation
     * @return the HEX string representation
     */
    public static String toHex(byte[] data, int len) {
        // The result is sized from data.length, but only len bytes are printed: {0x0A, 0xFF} with
        // len 2 gives "0A:FF".
        StringBuilder builder = new StringBuilder(data.length * 3);
        Formatter formatter = new Formatter(builder);
        for (int i = 0; i < len; i++) {
            if (i < len - 1)
                formatter.format("%02X:", data[i]);
            else
                formatter.format("%02X", data[i]);
        }
        formatter.close();
        return builder.toString();
    }

    static String toHexOrdered(byte[] data, boolean reverse) {
        StringBuilder builder = new StringBuilder(data.length * 3);
        Formatter formatter = new Formatter(builder);
        if (!reverse) {
            for (int i = 0; i < data.length; i++) {
                if (i < data.length - 1)
                    formatter.format("%02X:", data[i]);
                else
                    formatter.format("%02X", data[i]);
            }
        } else {
            // With reverse set, {0x01, 0x02} gives "02:01".
            for (int i = data.length - 1; i >= 0; i--) {
                if (i > 0)
                    formatter.format("%02X:", data[i]);
                else
                    formatter.format("%02X", data[i]);
            }
        }
        formatter.close();
        return builder.toString();
    }

    /**
     * Parses the hex digits of a string into bytes, two digits per byte.
     * Characters that are not hex digits are skipped.
     *
     * @param hex  the hex string
     * @param data the array the bytes are written to
     * @return the number of complete bytes written
     */
    public static int hexToBytes(String hex, byte[] data) {
        if (hex == null)
            return 0;
        int count = 0;
        boolean isLower = false;
        // Non-hex characters are skipped, so "1a:2B" gives {0x1A, 0x2B} and returns 2; a trailing
        // odd digit is written but not counted.
        for (int i = 0; i < hex.length(); i++) {
            if ((hex.charAt(i) >= '0' && hex.charAt(i) <= '9')
                    || (hex.charAt(i) >= 'a' && hex.charAt(i) <= 'f')
                    || (hex.charAt(i) >= 'A' && hex.charAt(i) <= 'F')) {
                if (isLower) {
                    // The high nibble is already shifted up, leaving the low four bits zero, so
                    // adding the digit fills them: "1a" gives 0x1A.
                    data[count] += (byte) Character.digit(hex.charAt(i), 16);
                    count++;
                } else {
                    data[count] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
                }
                isLower = !isLower;
            }
        }
        return count;
    }

    /**
     * Get short value (of 2 bytes) from high byte and low byte
     *
     * @param highByte The byte coding the 8 highest bits of the short
     * @param lowByte  The byte coding the 8 lowest bits of the short
     * @return a short corresponding to the unsigned value of parts
     */
    public static short bytesToShort(byte highByte, byte lowByte) {

        // The high byte is sign-extended, so (0x12, 0x34) gives 0x1234 and (0xFF, 0xFF) gives -1.
        return (short) ((highByte << 8) + (lowByte & 0xff));
    }

    /**
     * Get integer value (of 2 bytes) from high byte and low byte
     *
     * @param highByte The byte coding the 8 highest bits of the short
     * @param lowByte  The byte coding the 8 lowest bits of the short
     * @return a int corresponding to the unsigned value of parts
     */
    public static int bytesToInt(byte highByte, byte lowByte) {
        // Both bytes are masked first, so (0xFF, 0xFF) gives 65535, not -1.
        return (((int) (highByte & 0xff)) << 8) + ((int) (lowByte & 0xff));
    }

    public static boolean isPrintableAscii(String str) {
        if (str == null)
            return false;
        for (int i = 0, count = str.length(); i < count; i++) {
            if (!isPrintableChar(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPrintableChar(char ch) {
        // Only codes 32 to 126 count as printable, so space is allowed but tab and DEL are not.
        return ch >= 32 && ch < 127;
    }

    /**
     * Get higher order byte from int
     *
     * @param intValue an unsigned int value (containing also negative values)
     * @return a byte
     */
    public static byte highByte(int intValue) {
        // Only bits 8 to 15 are kept: 0x1234 gives 0x12, and 0x12345 gives 0x23.
        return (byte) ((intValue & 0xffff) >> 8);
    }

    /**
     * Get higher order byte from in16
     *
     * @param int16value an unsigned short value
     * @return a byte
     */
    public static byte highByteOf(short int16value) {
        return (byte) ((int16value & 0xffff) >> 8);
    }

    /**
     * Get lower order byte from int
     *
     * @param intValue - an unsigned int value (containing also negative values)
     * @return a byte
     */
    public static byte lowByte(int intValue) {
        return (byte) (intValue & 0xff);
    }

    /**
     * Get lower order byte from int16
     *
     * @param int16Value an unsigned short value
     * @return a byte
     */
    public static byte lowByteOf(short int16Value) {
        return (byte) (int16Value & 0xff);
    }

    /**
     * Bytes of a hex string such as "0A1b"; see ByteUtils.
     */
    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils.hexStringToBytes(hex);
    }
}
