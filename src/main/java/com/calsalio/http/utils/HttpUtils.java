package com.calsalio.http.utils;

/**
 * Argument checks of the request builders.
 */
public class HttpUtils {

    public static <T> T checkNotNull(T t, String message) {
        return Utils.checkNotNull(t, message);
    }
}
