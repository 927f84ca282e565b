/*
 * Fixed build constants for the SDK, all static final and readable without an instance. DEBUG is
 * false here, matching BUILD_TYPE.
 */
package com.calsalio.mqtt.sdk;

public final class SdkInfo {

    public static final String BUILD_TYPE = "release";

    public static final String BUILD_TIME = "2020-04-23 19:47:30";

    public static final String PACKAGE_NAME = "com.calsalio.mqtt.sdk";

    public static final String FLAVOR = "";

    //是否为调试状态--debug编译真值,release编译假值
    public static final boolean DEBUG = false;

    public static final String ARTIFACT_ID = "hetmqttpushsdk";

    public static final String COORDINATES = "com.github.examplevendor:hetmqttpushsdk:1.0.7-SNAPSHOT";

    /**
     * Concatenating string literals folds into one compile-time constant.
     */
    public static final String SDK_VERSION = "2" + "." + "0";

    public static final int VERSION_CODE = 2;

    public static final String VERSION_NAME = "1.0.7-SNAPSHOT";
}
