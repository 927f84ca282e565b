package com.calsalio.thirdlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.thirdlogin";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.calsalio.thirdlogin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Field from default config.
  public static final String BUILD_TIME = "2020-05-21 17:55:37";
  // Field from default config.
  public static final String MAVEN_COORDINATES = "com.github.sampleorg:hetthirdsdk:1.1.7-SNAPSHOT";
  // Field from default config.
  public static final String ARTIFACT_ID = "hetthirdsdk";
  // Field from default config.
  public static final String LIBRARY_VERSION = "1.1.7-SNAPSHOT";
}
