/*
 * Reads the running app's version name and code from the package manager once, at construction,
 * and keeps them as final fields. getInstance lazily builds one shared instance under the class
 * lock, using the context from the injector's scoped injector. getProvided instead asks
 * BindingDispatcher for the binding under DEVICE_INFO_ID.
 */
package com.facebook.iorg.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.util.AppLog;

import javax.inject.Singleton;

@Singleton
public class AppVersionInfo {
  private static volatile AppVersionInfo instance;

  public final String versionName;
  public final int versionCode;

  public AppVersionInfo(Context context) {
    String packageName = context.getPackageName();
    PackageManager pm = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = pm.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      AppLog.log("Failed to find PackageInfo for current App : " + packageName, e);
    }

    // If the package lookup failed, the failure is logged and the fields fall back to an empty
    // name and code 0 rather than null.
    if (packageInfo != null) {
      this.versionName = packageInfo.versionName;
      this.versionCode = packageInfo.versionCode;
    } else {
      this.versionName = "";
      this.versionCode = 0;
    }
  }

  public static final AppVersionInfo getInstance(Injector injector) {
    if (instance == null) {
      synchronized (AppVersionInfo.class) {
        // Construction runs only when InitializationGuard.enter returns a guard, and the finally
        // releases that guard even if the constructor throws.
        InitializationGuard guard
            = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector defaultInjector = injector.getScopedInjector();
            instance = new AppVersionInfo(ContextProvider.getContext(defaultInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final AppVersionInfo getProvided(Injector injector) {
    return (AppVersionInfo) BindingDispatcher.getBinding(ServiceIds.DEVICE_INFO_ID, injector);
  }
}
