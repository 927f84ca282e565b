/*
 * Formats byte arrays as upper-case hex split into groups, and encodes the phone's time zone as a
 * byte.
 */
package com.zalrivia.library.ble.android.util;

import java.util.Formatter;
import java.util.TimeZone;

public class HexUtils {

    public static String toHexString(byte[] value) {
        if (value == null) {
            return "";
        }
        Formatter formatter = new Formatter(new StringBuilder(value.length * 2));
        for (byte single : value) {
            formatter.format("%02x", single);
        }
        return formatHex(formatter.toString());
    }

    public static String toHexString(byte[] value, int maxLength) {
        if (value == null) {
            return "";
        }
        Formatter formatter = new Formatter(new StringBuilder(value.length * 2));
        // At most maxLength bytes are formatted: for 5 bytes and maxLength 2 only the first two
        // appear, and a maxLength of 0 or less yields an empty string.
        for (int i = 0, len = value.length > maxLength ? maxLength : value.length; i < len; i++) {
            byte single = value[i];
            formatter.format("%02x", single);
        }
        return formatHex(formatter.toString());
    }

    public static String formatHex(String value) {
        String result = value.toUpperCase();
        StringBuilder builder = new StringBuilder();
        for (int i = 0, len = result.length(); i < len; i++) {
            builder.append(result.charAt(i));
            // A space follows every eighth character, that is every four bytes, so 01ab020304
            // becomes 01AB0203 04, and a length that is a multiple of eight ends with a trailing
            // space.
            if ((i + 1) % 8 == 0) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * 获取手机当前的时区
     *
     * @return
     */
    public static byte getTimeZoneOffset() {
        // Whole hours of the raw offset plus 12 (UTC+8 gives 20, UTC-8 gives 4); daylight saving is ignored.
        return (byte) (12 + TimeZone.getDefault().getRawOffset() / (3600 * 1000));

    }
}
