/*
 * Compile-time constants for a release, non-debug build of this application id.
 */
package com.meltezo.ikecin;

public final class IkecinBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltezo.ikecin";
  public static final String BUILD_TYPE = "release";
}
