/*
 * Stateless static helpers: a long toast, and a check for whether some activity can handle an
 * intent.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Helpers for the messages and fallbacks the screens show.
 */
public final class IorgToastHelper {
  private IorgToastHelper() {
  }

  public static void toastMessage(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  public static boolean isIntentResolvable(Intent intent, PackageManager packageManager) {
    // resolveActivity returns null when no installed activity matches.
    return intent.resolveActivity(packageManager) != null;
  }
}
