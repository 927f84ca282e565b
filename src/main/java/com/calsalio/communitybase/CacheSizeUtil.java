package com.calsalio.communitybase;

import java.util.Locale;

/**
 * Shows a cache size in bytes as megabytes with two decimals.
 */
public class CacheSizeUtil {

    public static String format(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024f * 1024f));
    }
}
