package com.calsalio.communitybase;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks colour strings that a H5 page passes, such as "#RRGGBB" or "#AARRGGBB".
 */
public class ColorUtils {
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    public static boolean isColorString(String color) {
        return !TextUtils.isEmpty(color) && COLOR.matcher(color.trim()).matches();
    }
}
