package com.calsalio.communitybase;

/**
 * Converts a string representation of long to a Long instance. Long hex (0x / #) and octal
 * strings are parsed in two halves so that values using the sign bit are accepted.
 */
public class LongConverter extends SingleValueConverter {

    @Override
    public boolean canConvert(Class type) {
        return type.equals(long.class) || type.equals(Long.class);
    }

    @Override
    public Object fromString(String str) {
        // A null string throws NullPointerException here.
        int len = str.length();
        long result, hi, lo;
        if (len == 0) {
            throw new NumberFormatException("For input string: \"\"");
        } else if (len < 17) {
            // compatible to Java decimal and hex format
            return Long.decode(str);
        } else {
            // Only reached with 17 or more characters, so index 1 exists.
            char pre = str.charAt(0);
            char radix = str.charAt(1);
            if (pre == '0' || pre == '#') {
                if (pre == '#' && len == 17) {
                    // Sixteen hex digits are parsed as two 8-digit halves and ORed together, so
                    // "#FFFFFFFFFFFFFFFF" gives -1 instead of overflowing in Long.decode.
                    hi = Long.parseLong(str.substring(1, 9), 16) << 32;
                    lo = Long.parseLong(str.substring(9, 17), 16);
                } else if ((radix == 'x' || radix == 'X') && len == 18) {
                    hi = Long.parseLong(str.substring(2, 10), 16) << 32;
                    lo = Long.parseLong(str.substring(10, 18), 16);
                } else if (len == 23 && radix == '1') {
                    // 22 octal digits after the leading 0: the high 11 digits shift by 33 bits (11
                    // × 3) above the low 11.
                    hi = Long.parseLong(str.substring(1, 12), 8) << 33;
                    lo = Long.parseLong(str.substring(12, 23), 8);
                } else {
                    // Any other shape, including signed or longer input, goes to Long.decode,
                    // which throws on overflow.
                    return Long.decode(str);
                }
                result = hi | lo;
                return new Long(result);
            } else {
                // fall back to Java format for other numbers
                return Long.decode(str);
            }
        }
    }
}
