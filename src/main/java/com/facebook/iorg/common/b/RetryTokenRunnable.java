/*
 * Scheduled after a failed fetch; calls fetchTokenWithRetries again with one retry fewer than its
 * callback held.
 */
package com.facebook.iorg.common.b;

class RetryTokenRunnable implements Runnable {
  final TokenFetchCallback callback;
  RetryTokenRunnable(TokenFetchCallback callback) {
    this.callback = callback;
  }
  @Override
  public void run() {
    callback.manager.fetchTokenWithRetries(callback.retriesLeft - 1);
  }
}
