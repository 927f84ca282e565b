package com.calsalio.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.share";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2020-08-15 18:05:38";
  public static final String MAVEN_ARTIFACT = "com.github.szhittech:hetsharesdk:1.1.4-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetsharesdk";
  public static final String LIBRARY_VERSION = "1.1.4-SNAPSHOT";
}
