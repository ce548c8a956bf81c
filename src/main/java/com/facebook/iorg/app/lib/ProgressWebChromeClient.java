package com.facebook.iorg.app.lib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
  final IorgWebFragment fragment;

  ProgressWebChromeClient(IorgWebFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Updates the progress bar with the clamped loading progress of the page.
   */
  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // Raw progress is clamped so the bar shows at least 7 and clears once the load reaches 100.
    fragment.progressBar.setProgress(fragment.clampProgress(newProgress));
  }
}
