/*
 * Callbacks from ThankYouDialogFragment: one for a close, whether from the button or a cancel, and
 * one for a request to rate.
 */
package com.facebook.iorg.app.rating;

public interface ThankYouListener {
  void onCloseClicked();

  void onRateClicked();
}
