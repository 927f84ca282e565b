package com.calsalio.communitybase;

/**
 * Length checks.
 */
public class SizeUtil {

    public static boolean isNonEmpty(long length) {
        return length > 0;
    }
}
