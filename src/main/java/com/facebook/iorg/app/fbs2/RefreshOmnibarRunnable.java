/*
 * Runs on the omnibar's handler after a result event: it clears the edit text when the current URL
 * is on a free-basics host, then calls onFocusChanged.
 */
package com.facebook.iorg.app.fbs2;

class RefreshOmnibarRunnable implements Runnable {

  final OmnibarResultListener callback;

  RefreshOmnibarRunnable(OmnibarResultListener callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    if (UrlUtils.isFreeBasicsUrl(callback.omnibar.urlProvider.getCurrentUrl())) {
      callback.omnibar.editText.setText("");
    }
    callback.omnibar.onFocusChanged();
  }
}
