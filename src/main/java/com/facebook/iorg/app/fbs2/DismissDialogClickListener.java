/*
 * Closes the owning VerifyPhoneDialog without notifying its listener, so the user can edit the
 * number before confirming again.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

// Click listener for the edit button.
class DismissDialogClickListener implements View.OnClickListener {
  final VerifyPhoneDialog dialog;

  DismissDialogClickListener(VerifyPhoneDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
