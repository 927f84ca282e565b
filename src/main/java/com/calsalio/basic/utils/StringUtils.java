package com.calsalio.basic.utils;

import com.calsalio.communitybase.StringHelper;

/**
 * Blank / empty checks for text.
 */
public class StringUtils extends StringHelper {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
