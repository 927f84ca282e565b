/*
 * Compile-time constants describing this library build: release type with debug off, an empty
 * flavor, a version code and name, a build time, artifact coordinates and a flag string. As static
 * final primitives and strings, they are inlined into the code that reads them.
 */
package com.ralsaren.sdk;

public final class ConfSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ralsaren.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from the variant
  public static final String BUILD_TIME = "2019-12-09 15:39:33";
  public static final String MAVEN_COORDINATES = "com.github.example:configsdk:0.0.0-SNAPSHOT";
  public static final String ARTIFACT_ID = "configsdk";
  public static final String ARTIFACT_VERSION = "0.0.0-SNAPSHOT";
  public static final String FLAG_TEXT = "TTTTTTTTTTTTT";
}
