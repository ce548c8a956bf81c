/*
 * Chrome client for the main activity that mirrors WebView load progress onto the activity's
 * progress bar.
 */
package com.facebook.iorg.app.fbs2;

import android.webkit.WebView;

import com.facebook.iorg.common.zero.logging.ErrorLogger;

class MainChromeClient extends Fbs2ChromeClient {
  final Fbs2MainActivity activity;

  MainChromeClient(
      Fbs2MainActivity activity,
      Fbs2MainActivity context,
      Fbs2CurrentPageManager currentPageManager,
      ErrorLogger logger) {
    super(context, currentPageManager, logger);
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(WebView view, int progress) {
    // Raw progress is passed through the activity's normalizeValue before it reaches the bar, so
    // the bar's range may differ from the WebView's.
    activity.progressBar.setProgress(activity.normalizeValue(progress));
  }
}
