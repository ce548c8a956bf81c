/*
 * Forwards a confirm click to the rating dialog, which shows its error text when no star is chosen
 * and otherwise reports the rating.
 */
package com.facebook.iorg.app.rating;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
  final RatingDialogFragment dialog;

  ConfirmClickListener(RatingDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.onConfirmClicked();
  }
}
