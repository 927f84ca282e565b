package com.calsalio.communitybase;

/**
 * Whether a local image is large enough that it should be loaded compressed.
 */
public class FileSizeUtil {
    /** 1 MB. */
    public static final long MAX_DIRECT_SIZE = 1024 * 1024;

    public static boolean isOversized(long length) {
        return length > MAX_DIRECT_SIZE;
    }
}
