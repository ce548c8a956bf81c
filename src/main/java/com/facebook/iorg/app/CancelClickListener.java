/*
 * Click listener that sends every click on its view to the dialog's handleCancel.
 */
package com.facebook.iorg.app;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final ZeroDialogFragment dialog;

  CancelClickListener(ZeroDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.handleCancel();
  }
}
