/*
 * Keeps one process-wide instance built from the scoped injector's context. It wraps
 * TelephonyManager and the connectivity service so that a refused permission reads as absent and a
 * failed reflective call is logged instead of thrown.
 */
package com.facebook.iorg.common.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.google.common.base.Optional;

/**
 * Reads and sets whether mobile data is on; absent when the device does not tell.
 */
public class MobileDataChecker {
  private static volatile MobileDataChecker instance;
  private final Context context;
  private final TelephonyManager telephonyManager;

  MobileDataChecker(Context context) {
    this.context = context;
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  public static final MobileDataChecker fromScope(Injector injector) {
    // The unlocked volatile read skips the lock once an instance exists; otherwise the build runs
    // under the class lock.
    if (instance == null) {
      synchronized (MobileDataChecker.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        // An instance is built only when enter hands back a guard. release sits in finally, so it
        // runs even if construction throws.
        if (guard != null) {
          try {
            instance = new MobileDataChecker(ContextProvider.getContext(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public Optional<Boolean> getMobileDataEnabled() {
    try {
      // A null telephony service reads as absent, and a SecurityException from the permission
      // check is caught as absent too. True or false comes back only when the device answers.
      return telephonyManager == null ? Optional.<Boolean>absent() : Optional.of(telephonyManager.isDataEnabled());
    } catch (SecurityException e) {
      return Optional.absent();
    }
  }

  /** Only where DeviceUtil.canSetMobileDataDirectly(): through the connectivity service. */
  public void setMobileDataEnabled(boolean enabled) {
    try {
      Object connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Looks up setMobileDataEnabled(boolean) at run time by reflection. If the method is
      // missing, inaccessible or throws, the ReflectiveOperationException is logged and the call
      // returns normally.
      connectivity.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(connectivity, enabled);
    } catch (ReflectiveOperationException e) {
      AppLog.logError(e, "Cannot turn mobile data on");
    }
  }

  public Intent getDataSettingsIntent() {
    // Opens the system screen for data roaming settings.
    return new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
  }
}
