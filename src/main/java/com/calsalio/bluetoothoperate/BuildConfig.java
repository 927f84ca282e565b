package com.calsalio.bluetoothoperate;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.calsalio.bluetoothoperate";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String LIB_NAME = "hetblebusinesssdk";
  public static final String LIB_GROUP = "com.github.examplevendor:hetblebusinesssdk:1.1.1-SNAPSHOT";
  public static final String LIB_VERSION = "1.1.1-SNAPSHOT";
  public static final String BUILDTIME = "2020-01-08 14:15:12";
  public static final boolean DEBUG = false;
}
