package com.facebook.iorg.app.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.intent.launch.ActivityLauncher;

/**
 * Opens a URL in whatever app handles it.
 */
public final class UrlOpener {
  private UrlOpener() {
  }

  public static void open(Context context, String url) {
    ActivityLauncher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), context);
  }
}
