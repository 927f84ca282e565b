/*
 * Holds fixed build metadata for the base library as compile-time constants: debug flag, package
 * name, build type, flavor, version code and name, build time and artifact coordinates. Because
 * they are static final primitives and strings, the compiler inlines their values into any class
 * that reads them.
 */
package com.calsalio.h5.base.sdk;

public final class BaseBuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.h5.base.sdk";

  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.calsalio.h5.base.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2022-01-20 21:14:42";
  public static final String ARTIFACT_COORDINATES = "com.github.examplevendor:heth5basesdk:1.1.1-SNAPSHOT";
  public static final String ARTIFACT_ID = "heth5basesdk";
  public static final String ARTIFACT_VERSION = "1.1.1-SNAPSHOT";
}
