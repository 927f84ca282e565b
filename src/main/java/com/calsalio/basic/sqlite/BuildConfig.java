package com.calsalio.basic.sqlite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.basic.sqlite";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.calsalio.basic.sqlite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILDTIME = "2021-12-22 13:30:21";
  public static final String LIB_GROUP = "com.github.examplevendor:hetsqlitesdk:1.0.2-SNAPSHOT";
  public static final String LIB_NAME = "hetsqlitesdk";
  public static final String LIB_VERSION = "1.0.2-SNAPSHOT";
}
