/*
 * Holds fixed build metadata for the H5 SDK library (debug flag, package name, build type, flavor,
 * version, build time and artifact coordinates) as compile-time constants that the compiler
 * inlines into any class reading them.
 */
package com.calsalio.h5.sdk;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.h5.sdk";

  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.calsalio.h5.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2021-12-10 15:24:21";
  public static final String ARTIFACT_COORDINATES = "com.github.examplevendor:heth5sdk:1.1.4.1-SNAPSHOT";
  public static final String ARTIFACT_ID = "heth5sdk";
  public static final String ARTIFACT_VERSION = "1.1.4.1-SNAPSHOT";
}
