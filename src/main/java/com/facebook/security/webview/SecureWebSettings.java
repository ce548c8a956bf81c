/*
 * apply turns off file and content access on the given settings and touches nothing else.
 */
package com.facebook.security.webview;

import android.webkit.WebSettings;

/**
 * Keeps pages in a web view away from local files and content.
 */
public final class SecureWebSettings {
  private SecureWebSettings() {
  }

  public static void apply(WebSettings settings) {
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
  }
}
