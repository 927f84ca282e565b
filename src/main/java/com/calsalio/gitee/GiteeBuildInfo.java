package com.calsalio.gitee;

/**
 * Holds constant values fixed at build time; isDebug is false and buildType is "release".
 */
public final class GiteeBuildInfo {
    public static final boolean isDebug = false;
    public static final String artifactId = "hetgiteesdk";
    public static final String buildTime = "2022-04-01 18:07:49";
    public static final String dependencyCoordinate = "com.github.szhittech:hetgiteesdk:0.0.2-SNAPSHOT";
    public static final String versionName = "0.0.2-SNAPSHOT";
    public static final String packageName = "com.calsalio.gitee";
    public static final String buildType = "release";
}
