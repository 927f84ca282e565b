/*
 * Fixed build metadata for the hetloginbizsdk library, held as compile-time constants so other
 * code can read the package name, build type, version code and names, module name and artifact
 * coordinates without loading resources.
 */
package com.calsalio.hetloginbizsdk;

public final class BuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.hetloginbizsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final boolean DEBUG = false;
  public static final String SDK_VERSION = "1.2.6-SNAPSHOT";
  public static final String BUILD_TIME = "2021-05-14 09:39:51";
  public static final String MODULE_NAME = "hetloginbizsdk";
  public static final String MAVEN_COORDINATES = "com.github.szhittech:hetloginbizsdk:1.2.6-SNAPSHOT";

}
