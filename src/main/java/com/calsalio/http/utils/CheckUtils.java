package com.calsalio.http.utils;

/**
 * Argument checks.
 */
public class CheckUtils {

    public static <T> T checkNotNull(T t, String message) {
        return Utils.checkNotNull(t, message);
    }
}
