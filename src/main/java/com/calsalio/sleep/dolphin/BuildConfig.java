package com.calsalio.sleep.dolphin;

/**
 * Build constants of the app module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calsalio.sleep.dolphin";
    public static final String BUILD_TYPE = "release";
}
