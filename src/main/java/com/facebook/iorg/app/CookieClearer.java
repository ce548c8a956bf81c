/*
 * Bundles the context, executor and error logger that a cookie-clearing attempt needs, together
 * with a retry counter. The clearing itself happens in clearCookies, which removes every cookie in
 * the app's shared WebView cookie store.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.iorg.common.zero.logging.ErrorLogger;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The state of one cookie clearing: what its retries need and how many have run.
 */
class CookieClearer {
  final Context context;
  final ScheduledExecutorService executor;
  final ErrorLogger listener;
  int retryCount;

  CookieClearer(Context context, ScheduledExecutorService executor, ErrorLogger listener) {
    this.context = context;
    this.executor = executor;
    this.listener = listener;
  }

  static void clearCookies(Context context) {
    // Older Android versions require CookieSyncManager to be created before CookieManager is used.
    CookieSyncManager.createInstance(context);
    CookieManager.getInstance().removeAllCookie();
  }
}
