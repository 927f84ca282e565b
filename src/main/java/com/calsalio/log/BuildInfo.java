package com.calsalio.log;

/**
 * Constants fixed at library build time; they describe this log library itself and never change at
 * runtime.
 */
public final class BuildInfo {
  /** The package name of this library, i.e.com.het.log */
  public static final String PACKAGE_NAME = "com.calsalio.log";
  /** The build type of this library, i.e. release, or debug etc. */
  public static final String BUILD_TYPE = "release";
  /** Whether the build is a debug build or not */
  public static final boolean DEBUG = false;
  /** The Android product flavor of this library */
  public static final String FLAVOR = "";
  /** The version code of this library, i.e. 2 */
  public static final int VERSION_CODE = 2;
  /** The version name of this library, i.e. 2.0 */
  public static final String VERSION_NAME = "2.0";
  /** The timestamp (in ISO format) when the library was built */
  public static final String BUILD_TIME = "2020-05-12 11:06:20";

  /**
   * With which dependency the library was built
   *
   * <p>groupId:artifactId:version
   */
  public static final String DEPENDENCY = "com.github.szhittech:hetlogsdk:1.0.6-SNAPSHOT";
  /**
   * The artifact name of this library, i.e. the groupId and version is excluded
   *
   * <p>For example: logger in com.github:logger:1.0
   */
  public static final String ARTIFACT_ID = "hetlogsdk";
  /**
   * The artifact version of this library, i.e. 1.0 is for com.github:logger:1.0
   *
   * <p>For example: 1.0 in com.github:logger:1.0
   */
  public static final String ARTIFACT_VERSION = "1.0.6-SNAPSHOT";
}
