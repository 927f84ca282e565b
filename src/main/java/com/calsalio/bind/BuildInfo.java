/*
 * Holds fixed build metadata for the library as static final constants, with DEBUG false for this
 * release build type.
 */
package com.calsalio.bind;

public final class BuildInfo {

	public static final String LIBRARY_PACKAGE = "com.calsalio.bind";
	public static final String BUILD_TYPE = "release";
	public static final String BUILD_TIME = "2021-11-17 10:44:20";
	public static final String MAVEN_ARTIFACT = "com.github.exampleorg:hetbindsdk:0.0.4-SNAPSHOT";
	public static final String LIBRARY_NAME = "hetbindsdk";
	public static final String VERSION_NAME = "0.0.4-SNAPSHOT";
	public static final boolean DEBUG = false;

}
