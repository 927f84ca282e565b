package com.calsalio.communitybase;

/**
 * String checks for version beans.
 */
public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isEmpty(String text) {
        return !isNotEmpty(text);
    }
}
