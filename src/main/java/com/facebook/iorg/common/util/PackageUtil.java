package com.facebook.iorg.common.util;

import android.content.pm.PackageManager;

import com.facebook.iorg.common.campaignapi.IorgFreeServicePackage;

/**
 * Checks the installed state and version of a free service's app package.
 */
public class PackageUtil {
  /**
   * Both checks read PackageInfo through getPackageInfo with no extra flags.
   */
  public static boolean isPackageInstalled(PackageManager pm, String packageName) {
    try {
      // A missing package throws NameNotFoundException, which here means false.
      pm.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Up to date when the service names no version pattern, or the installed version matches it. */
  public static boolean isUpToDate(PackageManager pm, IorgFreeServicePackage servicePackage)
      throws PackageManager.NameNotFoundException {
    // This is not caught, so an uninstalled package throws to the caller; check isPackageInstalled
    // first. matches() needs the whole name: the pattern 2\\.5 accepts "2.5" but not "2.5.1", and
    // a null versionName fails any pattern.
    String versionName = pm.getPackageInfo(servicePackage.packageName, 0).versionName;
    return servicePackage.versionNameRegex == null
        || (versionName != null && servicePackage.versionNameRegex.matcher(versionName).matches());
  }
}
