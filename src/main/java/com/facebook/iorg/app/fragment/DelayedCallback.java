/*
 * Passes a future's outcome to a ConnectivityFragment by posting a SuccessRunnable or
 * FailureRunnable on the fragment's uiHandler.
 */
package com.facebook.iorg.app.fragment;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;

/* package */ class DelayedCallback implements FutureCallback {
  final ConnectivityFragment fragment;
  final boolean immediate;

  /* package */ DelayedCallback(ConnectivityFragment fragment, boolean immediate) {
    this.fragment = fragment;
    this.immediate = immediate;
  }

  @Override
  public void onSuccess(Object result) {
    // Immediate posts use a 0 ms delay; otherwise the delay is whatever remainingLoadingDelay
    // returns. uiHandler must be non-null when the future completes, or checkNotNull throws.
    Preconditions.checkNotNull(fragment.uiHandler).postDelayed(new SuccessRunnable(this, result),
        immediate ? 0 : fragment.remainingLoadingDelay());
  }

  @Override
  public void onFailure(Throwable error) {
    Preconditions.checkNotNull(fragment.uiHandler).postDelayed(new FailureRunnable(this, error),
        immediate ? 0 : fragment.remainingLoadingDelay());
  }
}
