/*
 * Compile-time build constants for the library: a release build with debug off, an empty flavor,
 * version code 2 and version name 2.0.
 */
package com.calsalio.library;

public final class LibraryBuildInfo {

  /**
   * As a static final constant, its false value is copied into callers when they compile.
   */
  public static final boolean debug = false;

  public static final String libraryPackage = "com.calsalio.library";

  @Deprecated
  public static final String legacyLibraryPackage = "com.calsalio.library";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 2;
  public static final String versionName = "2.0";
  public static final String buildTime = "2021-12-22 13:30:18";
  public static final String mavenCoordinate = "com.github.szhittech:hetlibrarysdk:0.0.4.1-SNAPSHOT";
  public static final String artifactId = "hetlibrarysdk";
  public static final String libraryVersion = "0.0.4.1-SNAPSHOT";
}
