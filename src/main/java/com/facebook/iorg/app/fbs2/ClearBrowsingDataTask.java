/*
 * Runnable that clears the WebView cache, including files on disk, and its saved form data, then
 * clears cookies through CookieScheduler.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.app.CookieScheduler;

class ClearBrowsingDataTask implements Runnable {
  final Fbs2MainActivity activity;

  ClearBrowsingDataTask(Fbs2MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.webView.clearCache(true);
    activity.webView.clearFormData();
    CookieScheduler.clearCookies(activity, activity.executor, activity.handler, activity.logger);
  }
}
