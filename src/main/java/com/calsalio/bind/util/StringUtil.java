package com.calsalio.bind.util;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * 是否只由数字组成（不为空）
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
