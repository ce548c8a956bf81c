/*
 * Puts installer_package in the map, replacing any earlier value; when Android knows no installer,
 * as for sideloaded apps, the value is "unknown".
 */
package com.facebook.iorg.app;

import android.content.Context;

import java.util.Map;

/**
 * Adds the package that installed the app to an event's parameters.
 */
public final class InstallerInfo {
  private InstallerInfo() {
  }

  public static void populateInstallInfo(Context context, Map<String, String> info) {
    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    info.put("installer_package", installer == null ? "unknown" : installer);
  }
}
