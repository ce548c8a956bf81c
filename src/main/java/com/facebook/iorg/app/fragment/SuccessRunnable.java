/*
 * Delivers a successful load. While the fragment is active, it hides the loading bar, navigates
 * back, passes the result to the shared source's callback and then clears sharedSource.
 */
package com.facebook.iorg.app.fragment;

import com.google.common.base.Preconditions;

/* package */ class SuccessRunnable implements Runnable {
  final DelayedCallback callback;
  final Object result;

  /* package */ SuccessRunnable(DelayedCallback callback, Object result) {
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void run() {
    if (callback.fragment.active) {
      callback.fragment.hideLoadingBar();
      Preconditions.checkNotNull(callback.fragment.listener).navigateBack();
      // sharedSource must still be set here; it is nulled only after its callback returns.
      Preconditions.checkNotNull(ConnectivityFragment.sharedSource).callback.onSuccess(result);
      ConnectivityFragment.sharedSource = null;
    }
    // Reset even when the fragment is no longer active.
    callback.fragment.loadScheduled = false;
  }
}
