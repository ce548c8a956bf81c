/*
 * Retries enabling the fragment's proxy on the fragment's handler, one millisecond apart, counting
 * tries in the array shared with bindProxyWithRetry. It stops on success, on a non-retryable error
 * or after its third try, rethrowing the error in the last two cases.
 */
package com.facebook.iorg.app.lib;

import com.facebook.webview.proxy.WebViewProxyException;

class RetryBindRunnable implements Runnable {
  final IorgWebFragment fragment;
  final int[] attempts;

  RetryBindRunnable(IorgWebFragment fragment, int[] attempts) {
    this.fragment = fragment;
    this.attempts = attempts;
  }

  @Override
  public void run() {
    try {
      attempts[0]++;
      fragment.proxyController.enableProxy();
      return;
    } catch (WebViewProxyException e) {
      if (e.isRetryable() && attempts[0] < 3) {
        // Retry shortly, up to three attempts in total.
        fragment.handler.postDelayed(this, 1L);
      } else {
        throw new RuntimeException(e);
      }
    }
  }
}
