/*
 * Wraps a URL in an ACTION_VIEW intent and hands it to ActivityLauncher's external launch;
 * Uri.parse does no validation, so any string gets through.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.intent.launch.ActivityLauncher;

/**
 * Opens a URL in whatever app outside this one handles it, usually the browser.
 */
public final class ExternalUrlLauncher {
  private ExternalUrlLauncher() {
  }

  public static void launch(Context context, String url) {
    ActivityLauncher.launchExternalActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), context);
  }
}
