package com.calsalio.communitybase;

/**
 * Length checks.
 */
public class SizeUtil {

    public static boolean isNonEmpty(int length) {
        return length > 0;
    }
}
