/*
 * Posted with a delay by ResendClickListener; when it runs, it re-enables the pin view's resend
 * button.
 */
package com.facebook.iorg.app.fbs2;

class ResendEnableRunnable implements Runnable {

  final ResendClickListener resendClick;

  ResendEnableRunnable(ResendClickListener resendClick) {
    this.resendClick = resendClick;
  }


  @Override
  public void run() {
    resendClick.pinView.resendButton.setEnabled(true);
  }
}
