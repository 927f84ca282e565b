/*
 * Holds fixed build metadata for the module library as compile-time constants: build type, version
 * code and name, artifact coordinates, library package and version, flavor and a debug flag.
 */
package com.calsalio.module;

public final class ModuleBuildInfo {
   public static final String BUILD_TYPE = "release";
   public static final int VERSION_CODE = 2;
   public static final String VERSION_NAME = "2.0";
   public static final String BUILD_TIME = "2019-12-30 10:42:44";
   public static final String COORDINATES = "com.github.szhittech:hetmodulesdk:1.0.2-SNAPSHOT";
   public static final String ARTIFACT_ID = "hetmodulesdk";
   public static final String LIBRARY_PACKAGE = "com.calsalio.module";
   public static final String LIBRARY_VERSION = "1.0.2-SNAPSHOT";
   public static final String FLAVOR = "";
   public static final boolean DEBUG = false;
}
