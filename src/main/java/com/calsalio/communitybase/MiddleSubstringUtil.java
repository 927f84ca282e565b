/*
 * Returns the eight characters around the middle of a string, or null for a null, empty or
 * eight-character-or-shorter string.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

/**
 * 提取中间8位
 */

public class MiddleSubstringUtil {
    /**
     * 提取中间8位
     *
     * @param original 原字符串
     * @return 提取中间8位，长度不超过8时为null
     */
    public static String extractMiddle(String original) {
        if (TextUtils.isEmpty(original)) {
            return null;
        }
        int length = original.length();
        if (length <= 8) {
            return null;
        }
        //找出中间位置
        int mid;
        // Length 10 gives mid 5 and substring(1, 9). Length 11 also gives mid 5, which leaves one
        // character before the slice and two after it.
        if (length % 2 == 1) {
            mid = (length - 1) / 2;
        } else {
            mid = length / 2;
        }
        int start = mid - 4;
        int end = mid + 4;
        return original.substring(start, end);
    }
}
