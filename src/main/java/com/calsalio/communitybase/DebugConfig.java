/*
 * Global mutable static switches that any code may read or change at runtime. Three of them start
 * true, and isDebug starts false.
 */
package com.calsalio.communitybase;

public class DebugConfig {

    /**
     * 一般开关
     */
    public static boolean enabledA = true;

    /**
     * 特殊开关
     */
    public static boolean enabledB = true;

    /**
     * 日志中对象以JSON输出
     */
    public static boolean useJson = true;

    /**
     * 调试包开关，发布包为false
     */
    public static boolean isDebug = false;
}
