package com.calsalio.router.annotion.utils;

/**
 * Names of the generated classes of a component host.
 */
public class RouteUtils {

    private static final String UIROUTER = "UiRouter";
    private static final String APPLIKE = "AppLikeProcessor";

    public static final String UIROUTER_PACKAGE = "com.calsalio.gen.router";
    public static final String APPLIKE_PACKAGE = "com.calsalio.gen.applike";

    public static String firstCharUpperCase(String str) {
        char[] ch = str.toCharArray();
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32);
        }
        return new String(ch);
    }

    /**
     * 生成路由类名，如 sleepdevlib -> com.calsalio.gen.router.SleepdevlibUiRouter
     */
    public static String genHostUIRouterClass(String host) {
        return UIROUTER_PACKAGE + "." + firstCharUpperCase(host) + UIROUTER;
    }

    /**
     * 生成AppLike处理类名，如 sleepdevlib -> com.calsalio.gen.applike.SleepdevlibAppLikeProcessor
     */
    public static String genAppLikeTable(String host) {
        return APPLIKE_PACKAGE + "." + firstCharUpperCase(host) + APPLIKE;
    }
}
