package com.calsalio.sleep.dolphin;

/**
 * Build-time switches of the app. All are off in a release build: logs stay quiet, the three-hour
 * sleep limit, the night society service hours and the once-a-night mini dolphin all apply.
 */
public class AppConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean isDebug = DEBUG;
    public static final boolean ENABLE_LOG = DEBUG;
    public static final boolean ignoreServiceTime = false;
    public static final boolean alwaysShow = false;
}
