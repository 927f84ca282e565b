/*
 * Compile-time constants that describe this library's build, readable without any instance.
 */
package com.calsalio.xml.protocol;

/**
 * Holds only static constants. artifactId and artifactVersion repeat the last two parts of
 * mavenCoordinate, so a version change must update both strings. debug is false, matching the
 * release buildType.
 */
public final class ProtocolBuildInfo {
    /**
     * library 编译类型
     */
    public static final String buildType = "release";
    /**
     * flavor
     */
    public static final String flavor = "";
    /**
     * library 版本号
     */
    public static final int versionCode = 2;
    /**
     * library 版本名称
     */
    public static final String versionName = "2.0";
    /**
     * library 打包时间
     */
    public static final String buildTime = "2020-09-01 15:26:25";

    /**
     * library 包名
     */
    public static final String libraryPackage = "com.calsalio.xml.protocol";

    /**
     * library 是否是DEBUG模式
     */
    public static final boolean debug = false;

    /**
     * library  mavenCoordinate
     */
    public static final String mavenCoordinate = "com.github.szhittech:hetxmlprotocolsdk:1.0.4-SNAPSHOT";
    /**
     * library  artifactId
     */
    public static final String artifactId = "hetxmlprotocolsdk";
    /**
     * library  artifactVersion
     */
    public static final String artifactVersion = "1.0.4-SNAPSHOT";




}
