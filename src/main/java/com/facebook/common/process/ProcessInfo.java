/*
 * Finds the short process name after the first colon, or "main" when there is none:
 * "com.app:remote" gives "remote" and "com.app" gives "main". current() uses
 * Application.getProcessName, which Android provides from API 28 on.
 */
package com.facebook.common.process;

import android.app.Application;

/**
 * The running process, named by what follows ':' in its full name; the app's own process is "main".
 */
public class ProcessInfo {
    private final String processName;

    ProcessInfo(String fullName) {
        int colon = fullName.indexOf(':');
        processName = colon < 0 ? "main" : fullName.substring(colon + 1);
    }

    public static ProcessInfo current() {
        return new ProcessInfo(Application.getProcessName());
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public String toString() {
        return processName;
    }
}
