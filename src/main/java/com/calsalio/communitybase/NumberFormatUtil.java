package com.calsalio.communitybase;

/**
 * Play counts: below the threshold as they are, from it on in units of ten thousand.
 */
public class NumberFormatUtil {

    public static String formatCount(String count, int threshold) {
        int value = NumberUtil.parseInt(count, 0);
        if (value < threshold) {
            return String.valueOf(value);
        }
        return NumberUtil.divide(String.valueOf(value), 10000);
    }
}
