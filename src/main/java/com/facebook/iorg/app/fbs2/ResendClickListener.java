/*
 * Resend handler: it requests a new code, disables the resend button, and schedules
 * ResendEnableRunnable on the main handler after 15000 ms, which is 15 seconds.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class ResendClickListener implements View.OnClickListener {

  final PinCodeView pinView;

  ResendClickListener(PinCodeView pinView) {
    this.pinView = pinView;
  }

  @Override
  public void onClick(View v) {
    pinView.resendCode();
    pinView.resendButton.setEnabled(false);
    pinView.mainHandler.postDelayed(new ResendEnableRunnable(this), 15000);
  }
}
