package com.calsalio.version.lib;

/**
 * This class provides a group of constants that can be used to identify the library build type and
 * version information.
 * @hide
 */
public final class LibraryInfo {

    /** The package name of the library that these constants correspond to. */
    public static final String LIBRARY_PACKAGE_NAME = "com.calsalio.version.lib";

    /** The build type of the library. */
    public static final String BUILD_TYPE = "release";

    /** The build flavor of the library */
    public static final String FLAVOR = "";

    /** The version code of the library. */
    public static final int VERSION_CODE = 2;

    /** The version name of the library. */
    public static final String VERSION_NAME = "2.0";

    /** The time stamp when the library aar was created. */
    public static final String BUILD_TIME = "2020-01-15 15:01:56";

    /** Maven Coordinates to identify this library. */
    public static final String MAVEN_COORDINATES = "com.github.szhittech:hetversionsdk:1.1.2-SNAPSHOT";

    /** Artifact name to identify this library. */
    public static final String ARTIFACT_NAME = "hetversionsdk";

    /** The snapshot version of the library. */
    public static final String SNAPSHOT_VERSION = "1.1.2-SNAPSHOT";

    /** Whether debug features are enabled in this library. */
    public static final boolean DEBUG = false;
}
