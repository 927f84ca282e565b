package com.calsalio.basic.constact;

/**
 * App credentials and the chosen server environment, set by AppDelegate.
 */
public class AppConstant {
    public static String APPID = "";
    public static String APP_SECRET = "";
    /**
     * 0 release, 1 pre, 2 test.
     */
    public static int hostType = 0;
}
