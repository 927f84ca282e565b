package com.calsalio.bind.ble;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String packageName = "com.calsalio.bind.ble";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 2;
    public static final String versionName = "2.0";
    public static final String buildTime = "2019-12-31 15:57:40";
    public static final String mavenArtifact = "com.github.examplevendor:hetblemodulesdk:1.0.0-SNAPSHOT";
    public static final String libraryName = "hetblemodulesdk";
    public static final String libraryVersion = "1.0.0-SNAPSHOT";
}
