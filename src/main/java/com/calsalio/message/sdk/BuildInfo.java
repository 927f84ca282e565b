package com.calsalio.message.sdk;

/**
 * Build information of this library.
 */
public final class BuildInfo {

    /**
     * Whether is a debug version.
     */
    public static final boolean debug = false;

    /**
     * 当前代码的包名: com.calsalio.message.sdk
     */
    public static final String libraryPackageName = "com.calsalio.message.sdk";

    /**
     * 当前构建类型
     */
    public static final String buildType = "release";

    /**
     * 当前风格名
     */
    public static final String flavor = "";

    /**
     * 当前的代码版本号
     */
    public static final int versionCode = 2;

    /**
     * 当前的代码版本名称
     */
    public static final String versionName = "2.0";

    /**
     * 当前的代码构建时间
     */
    public static final String buildTime = "2019-12-23 19:56:02";

    /**
     * 当前SDK（aar）的maven地址
     */
    public static final String mavenArtifact = "com.github.szhittech:hetmessagesdk:1.2.0-SNAPSHOT";

    /**
     * 当前SDK（aar）的maven名称
     */
    public static final String artifactName = "hetmessagesdk";

    /**
     * 当前SDK的版本(maven库版本)
     */
    public static final String libVersion = "1.2.0-SNAPSHOT";
}
