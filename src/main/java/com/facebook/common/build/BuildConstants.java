package com.facebook.common.build;

/**
 * What kind of build this is. The Maven build makes release builds: debug logging, debug menus and
 * internal settings stay off.
 */
public final class BuildConstants {
    private static final boolean DEBUG = false;

    private BuildConstants() {}

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    public static boolean isInternalBuild() {
        return DEBUG;
    }
}
