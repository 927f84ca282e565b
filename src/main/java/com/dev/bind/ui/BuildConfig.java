package com.dev.bind.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dev.bind.ui";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2022-01-18 21:36:03";
  public static final String MAVEN_COORDINATES = "com.github.exampledev:hetbinduisdkv4:4.0.15-SNAPSHOT";
  public static final String ARTIFACT_ID = "hetbinduisdkv4";
  public static final String VERSION_NAME = "4.0.15-SNAPSHOT";
}
