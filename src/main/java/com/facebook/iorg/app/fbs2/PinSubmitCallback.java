/*
 * Handles the outcome of a PIN submission. A result equal to "phone_confirmed", ignoring case,
 * notifies the listener and hides the keyboard. Any other result, or a failure, posts
 * PinErrorRunnable to the main handler.
 */
package com.facebook.iorg.app.fbs2;

import com.google.common.util.concurrent.FutureCallback;

class PinSubmitCallback implements FutureCallback {

  final PinSubmitClickListener submitClick;

  PinSubmitCallback(PinSubmitClickListener submitClick) {
    this.submitClick = submitClick;
  }

  public void handleResult(String result) {
    if (result.equalsIgnoreCase("phone_confirmed")) {
      submitClick.pinView.listener.onResendRequested();
      submitClick.pinView.inputMethodManager.hideSoftInputFromWindow(submitClick.pinView.getWindowToken(), 0);
    } else {
      // The error path posts to mainHandler because, with the direct executor, this callback runs
      // on whatever thread completes the future.
      submitClick.pinView.mainHandler.post(new PinErrorRunnable(this));
    }
  }

  @Override
  public void onFailure(Throwable t) {
    submitClick.pinView.mainHandler.post(new PinErrorRunnable(this));
  }

  @Override
  public void onSuccess(Object r) {
    handleResult((String) r);
  }
}
