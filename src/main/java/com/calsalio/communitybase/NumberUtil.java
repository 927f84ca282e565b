package com.calsalio.communitybase;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing and the short forms of large counts.
 */
public class NumberUtil {

    /**
     * The integer in text, or defValue when it is empty or not a number.
     */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * number / divisor with one decimal, a trailing ".0" dropped, and "万" added for 10000;
     * e.g. "12345" by 10000 gives "1.2万". Text that is no number is returned as it is.
     */
    public static String divide(String number, int divisor) {
        try {
            BigDecimal value = new BigDecimal(number.trim())
                    .divide(new BigDecimal(divisor), 1, RoundingMode.DOWN);
            String text = value.stripTrailingZeros().toPlainString();
            return divisor == 10000 ? text + "万" : text;
        } catch (RuntimeException e) {
            return number;
        }
    }
}
