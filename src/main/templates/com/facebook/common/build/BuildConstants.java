/*
 * A template: the build replaces the placeholder with true or false, and only the result compiles.
 */
package com.facebook.common.build;

/**
 * What kind of build this is, filled in from the pom's debug.build property when the sources are
 * generated (as an Android variant's BuildConfig). By default a release build: debug logging, the
 * shake to report a bug, debug menus and internal settings stay off; mvn -Ddebug.build=true makes a
 * debug build.
 */
public final class BuildConstants {
    private static final boolean DEBUG = ${debug.build};

    private BuildConstants() {}

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    /**
     * Internal builds are exactly the debug builds here, so both methods return the same flag.
     */
    public static boolean isInternalBuild() {
        return DEBUG;
    }
}
