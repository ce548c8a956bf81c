/*
 * Forwards a click on the rating dialog's cancel button to onDeclined(), which notifies the
 * callback and dismisses the dialog.
 */
package com.facebook.iorg.app.rating;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final RatingDialogFragment dialog;

  CancelClickListener(RatingDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.onDeclined();
  }
}
