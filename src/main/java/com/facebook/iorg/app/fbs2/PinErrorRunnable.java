/*
 * Posted to the main thread after a failed PIN check: it shows the pin view's error state and sets
 * the title to the code-error string.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.R;

class PinErrorRunnable implements Runnable {

  final PinSubmitCallback callback;

  PinErrorRunnable(PinSubmitCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.submitClick.pinView.showError();
    callback.submitClick.pinView.titleView.setText(R.string.fbs2_code_error);
  }
}
