/*
 * Wraps android.util.Log behind one static filter. Every public method picks a priority and hands
 * off to print. print drops the call unless that priority reaches the shared minimum; otherwise it
 * formats the message, derives the tag and appends any throwable's stack trace. The minimum is
 * process-wide static state, so setMinimumLoggingLevel changes it for every caller.
 */
package com.facebook.debug.log;

import android.util.Log;

/**
 * Logs through android.util.Log at or above a minimum level. The tag is a class (its simple name)
 * or a string; a message is formatted only when arguments are given.
 */
public final class DebugLog {
    /**
     * Starts at WARN, so DEBUG and INFO calls print nothing until the level is lowered; Log
     * priorities run from VERBOSE 2 up to ERROR 6 and are compared as plain ints.
     */
    private static int minimumLevel = Log.WARN;

    private DebugLog() {}

    public static void setMinimumLoggingLevel(int level) {
        minimumLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= minimumLevel;
    }

    /**
     * Uses DebugLog itself as the tag, which prints as "DebugLog", and never runs the message
     * through String.format.
     */
    public static void log(String message) {
        print(Log.DEBUG, DebugLog.class, null, message);
    }

    public static void log(Object tag, String format, Object... args) {
        print(Log.DEBUG, tag, null, format, args);
    }

    public static void log(Object tag, Throwable t, String format, Object... args) {
        print(Log.DEBUG, tag, t, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        print(Log.DEBUG, tag, null, format, args);
    }

    public static void logInfo(Object tag, String format, Object... args) {
        print(Log.INFO, tag, null, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        print(Log.WARN, tag, null, format, args);
    }

    public static void warn(Object tag, Throwable t, String format, Object... args) {
        print(Log.WARN, tag, t, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        print(Log.ERROR, tag, null, format, args);
    }

    public static void error(Object tag, Throwable t, String format, Object... args) {
        print(Log.ERROR, tag, t, format, args);
    }

    public static void logException(Object tag, Throwable t, String format, Object... args) {
        print(Log.ERROR, tag, t, format, args);
    }

    private static void print(int level, Object tag, Throwable t, String format, Object... args) {
        if (isLoggable(level)) {
            // With no arguments the text goes out verbatim, so a "%" in it cannot make formatting
            // throw; with arguments String.format uses the default locale.
            String message = args.length == 0 ? format : String.format(format, args);
            // A Class tag prints its simple name and any other tag its String.valueOf form, so a
            // null tag prints as "null".
            String name = tag instanceof Class ? ((Class) tag).getSimpleName() : String.valueOf(tag);
            Log.println(level, name, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }
    }
}
