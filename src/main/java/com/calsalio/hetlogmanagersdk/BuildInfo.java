/*
 * Compile-time constants describing this library build: a release build with debug output off,
 * version code 2 named "2.0", plus the artifact and library names and version. Being static final
 * primitives and strings, they are inlined into callers at compile time.
 */
package com.calsalio.hetlogmanagersdk;

/** Generated config cons. Should not be modified in any way. */
public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calsalio.hetlogmanagersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2020-05-20 16:58:02";
  public static final String MAVEN_COORDINATES = "com.github.szhittech:hetlogmanagersdk:1.0.4-SNAPSHOT";
  public static final String LIBRARY_NAME = "hetlogmanagersdk";
  public static final String LIBRARY_VERSION = "1.0.4-SNAPSHOT";
}
