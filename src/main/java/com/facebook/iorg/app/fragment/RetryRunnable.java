/*
 * Runnable that retries the fragment's load only while the fragment is still active.
 */
package com.facebook.iorg.app.fragment;

/* package */ class RetryRunnable implements Runnable {
  final ConnectivityFragment fragment;

  /* package */ RetryRunnable(ConnectivityFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.active) {
      fragment.retryLoad();
    }
  }
}
