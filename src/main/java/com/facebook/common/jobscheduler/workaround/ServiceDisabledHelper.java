/*
 * Handles an IllegalArgumentException raised while scheduling work for a service. It asks the
 * package manager for the component's enabled state, rethrows the exception when the state is
 * default or enabled, and otherwise logs a warning and returns.
 */
package com.facebook.common.jobscheduler.workaround;

import android.content.ComponentName;
import android.content.Context;

import com.facebook.debug.log.DebugLog;

public class ServiceDisabledHelper {
    public static void handleDisabledService(
            Context context, ComponentName service, IllegalArgumentException ignoredException) {
        int enabledState =
                context.getPackageManager().getComponentEnabledSetting(service);
        switch (enabledState) {
            // Default or enabled: the failure has another cause, so rethrow it.
            case 0:
            case 1:
                throw ignoredException;
            // Any other state returns normally, so the caller carries on without scheduling.
            default:
                DebugLog.warn("DisabledServiceWorkaround", ignoredException,
                        "Service has been disabled; cannot schedule job for %s", service);
        }
    }
}
