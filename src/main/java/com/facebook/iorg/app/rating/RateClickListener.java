/*
 * Forwards each click to the ThankYouDialogFragment given at construction, which tells its
 * listener about the rate request and dismisses itself.
 */
package com.facebook.iorg.app.rating;

import android.view.View;

class RateClickListener implements View.OnClickListener {
  final ThankYouDialogFragment a;

  RateClickListener(ThankYouDialogFragment thankYouDialogFragment) {
    a = thankYouDialogFragment;
  }

  @Override  // android.view.View.OnClickListener
  public void onClick(View v) {
    a.dispatchRateClicked();
  }
}
