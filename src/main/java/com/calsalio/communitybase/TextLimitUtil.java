package com.calsalio.communitybase;

/**
 * Cuts a text to a number of characters, ending it with "..." when cut.
 */
public class TextLimitUtil {

    public static String limit(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
