/*
 * Reads crash logcat settings from the app's private files. The after-crash flag is true only when
 * its file exists, and the native crash interval is read as an int that defaults to 0.
 */
package com.facebook.logcat;

import android.content.Context;

import com.facebook.storage.files.FileStore;

public class LogcatConfig
{

    public LogcatConfig()
    {
    }

    public static boolean isAfterCrashLogcatEnabled(Context context)
    {
        return FileStore.fileExists(context, "acraconfig_logcat_interceptor_after_crash_enabled");
    }

    public static int getNativeCrashIntervalMins(Context context)
    {
        return FileStore.readInt(context, "acraconfig_logcat_native_crash_periodic_interval_mins", 0);
    }
}
