/*
 * Starts cookie clearing by posting a CookieClearRetryTask, built on a fresh CookieClearer, to the
 * given handler; both methods return before any cookie is removed.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

/**
 * Clears the web views' cookies: the first try on the handler's thread, retries on the executor.
 */
public final class CookieScheduler {
  private CookieScheduler() {
  }

  public static void schedule(
      WebView webView, ListeningScheduledExecutorService executor, Handler handler,
      ErrorLogger logger) {
    // Only the web view's context is used; the web view itself is not touched.
    clearCookies(webView.getContext(), executor, handler, logger);
  }

  public static void clearCookies(
      Context context, ListeningScheduledExecutorService executor, Handler handler,
      ErrorLogger logger) {
    handler.post(new CookieClearRetryTask(new CookieClearer(context, executor, logger)));
  }
}
