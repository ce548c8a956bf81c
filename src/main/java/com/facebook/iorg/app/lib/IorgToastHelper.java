package com.facebook.iorg.app.lib;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Helpers for the messages and fallbacks the screens show.
 */
public final class IorgToastHelper {
  private IorgToastHelper() {
  }

  public static boolean isIntentResolvable(Intent intent, PackageManager packageManager) {
    return intent.resolveActivity(packageManager) != null;
  }
}
