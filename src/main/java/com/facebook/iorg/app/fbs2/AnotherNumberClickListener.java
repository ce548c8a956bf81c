/*
 * Click handler that reports a cancelled verification to the listener held by the given
 * PinCodeView whenever it is clicked.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class AnotherNumberClickListener implements View.OnClickListener {

  final PinCodeView pinView;

  AnotherNumberClickListener(PinCodeView pinView) {
    this.pinView = pinView;
  }

  @Override
  public void onClick(View v) {
    pinView.listener.onVerificationCancelled();
  }
}
