/*
 * Delivers a failed load to the connectivity screen. While the fragment is active, it logs the
 * error, hides the loading bar, shows the error and forwards it to the shared source's callback.
 */
package com.facebook.iorg.app.fragment;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Preconditions;

/* package */ class FailureRunnable implements Runnable {
  final DelayedCallback callback;
  final Throwable error;

  /* package */ FailureRunnable(DelayedCallback callback, Throwable error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public void run() {
    if (callback.fragment.active) {
      AppLog.logError(error, "downloading content failed", new Object[0]);
      callback.fragment.hideLoadingBar();
      callback.fragment.showError(error);
      // Unlike SuccessRunnable, this leaves sharedSource in place.
      Preconditions.checkNotNull(ConnectivityFragment.sharedSource).callback.onFailure(error);
    }
    // Reset whether or not the fragment is still active.
    callback.fragment.loadScheduled = false;
  }
}
