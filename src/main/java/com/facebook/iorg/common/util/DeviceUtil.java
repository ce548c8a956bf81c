/*
 * Version check only: on SDK 19 canSetMobileDataDirectly is true, and on 21 (LOLLIPOP) or above it
 * is false.
 */
package com.facebook.iorg.common.util;

import android.os.Build;

/**
 * What the device lets the app do.
 */
public final class DeviceUtil {
  private DeviceUtil() {
  }

  /** Apps could switch mobile data themselves only before Android 5.0. */
  public static boolean canSetMobileDataDirectly() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
  }
}
