package com.calsalio.communitybase;

/**
 * Number parsing with a default.
 */
public class ParseUtil {

    public static int toInt(String text, int defValue) {
        return NumberUtil.parseInt(text, defValue);
    }
}
