/*
 * Handles the confirm tap in VerifyPhoneDialog. It disables both dialog buttons and then passes
 * the dialog's phone string to its listener, so a second tap cannot send the number twice.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

// Click listener for the confirm button.
class ConfirmDialogClickListener implements View.OnClickListener {
  final VerifyPhoneDialog dialog;

  ConfirmDialogClickListener(VerifyPhoneDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.confirmButton.setEnabled(false);
    dialog.editButton.setEnabled(false);
    dialog.listener.onPhoneConfirmed(dialog.phone);
  }
}
