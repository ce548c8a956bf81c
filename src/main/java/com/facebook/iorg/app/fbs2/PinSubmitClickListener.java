/*
 * Submit button handler: it sends the hidden field's PIN to the authenticator, disables submit so
 * the button cannot be pressed again while waiting, and attaches PinSubmitCallback.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

class PinSubmitClickListener implements View.OnClickListener {

  final PinCodeView pinView;

  PinSubmitClickListener(PinCodeView pinView) {
    this.pinView = pinView;
  }

  @Override
  public void onClick(View v) {
    String pin = pinView.pinInput.getText().toString();
    ListenableFuture callback = pinView.authenticator.submitVerification(pin);
    pinView.disableSubmit();
    // directExecutor runs the callback on the thread that completes the future, which is why the
    // callback posts its error UI to mainHandler.
    Futures.addCallback(callback, new PinSubmitCallback(this), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }
}
