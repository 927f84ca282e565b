/*
 * Holds compile-time constants that describe this settings library's build: its package name, a
 * release build type with debugging off, the version code and name, and its Maven artifact id and
 * library version.
 */
package com.calsalio.hetsettingsdk;

public final class SdkBuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.hetsettingsdk";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String BUILD_TIME = "2020-04-03 15:36:33";
  public static final String MAVEN_ARTIFACT = "com.github.examplevendor:hetsettingsdk:1.1.7-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetsettingsdk";
  public static final String LIBRARY_VERSION = "1.1.7-SNAPSHOT";
}
