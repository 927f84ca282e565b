package com.calsalio.communitybase;

/**
 * Joins an array into one comma separated string, as the server takes lists of ids.
 */
public class ArrayStringUtil {

    public static String arrayToString(String[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }
}
