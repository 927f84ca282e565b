package com.zalrivia.library.basecore.utils;

/**
 * 字符串判断
 */
public class TextUtil {

    /**
     * null、空串或只有空白时为空
     */
    public static boolean isTextEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
