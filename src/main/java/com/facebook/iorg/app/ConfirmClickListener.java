/*
 * Click listener that sends every click on its view to the dialog's handleConfirm.
 */
package com.facebook.iorg.app;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
  final ZeroDialogFragment dialog;

  ConfirmClickListener(ZeroDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.handleConfirm();
  }
}
