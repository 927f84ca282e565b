package com.zalrivia.library.basecore.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    private static final Pattern NUMBER = Pattern.compile("-?[0-9]+");

    /**
     * 是否为整数
     */
    public static boolean isNum(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
