package com.facebook.iorg.app.lib;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Builds the intent that opens an app's store listing: the store app when one can take it, else
 * the listing's web page.
 */
public class GooglePlayLinkBuilder {
  private final PackageManager packageManager;

  public GooglePlayLinkBuilder(PackageManager packageManager) {
    this.packageManager = packageManager;
  }

  public Intent buildLink(String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    if (!IorgToastHelper.isIntentResolvable(intent, packageManager)) {
      // Only the data changes: the same ACTION_VIEW intent is returned, and the package name is
      // not encoded.
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }
    return intent;
  }
}
