/*
 * Forwards each click to the ThankYouDialogFragment given at construction, which tells its
 * listener about the close and dismisses itself.
 */
package com.facebook.iorg.app.rating;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final ThankYouDialogFragment a;

  CloseClickListener(ThankYouDialogFragment thankYouDialogFragment) {
    a = thankYouDialogFragment;
  }

  @Override  // android.view.View.OnClickListener
  public void onClick(View v) {
    a.dispatchCloseClicked();
  }
}
