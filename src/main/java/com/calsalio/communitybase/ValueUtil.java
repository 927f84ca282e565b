package com.calsalio.communitybase;

/**
 * Number parsing with a default.
 */
public class ValueUtil {

    public static int getOrDefault(String text, int defValue) {
        return NumberUtil.parseInt(text, defValue);
    }
}
