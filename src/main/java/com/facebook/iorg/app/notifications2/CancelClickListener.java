package com.facebook.iorg.app.notifications2;

import android.view.View;

/**
 * Routes the cancel button click to the dialog's handleCancel().
 */
class CancelClickListener implements View.OnClickListener {
  final TurnOffNotificationsDialog dialog;

  CancelClickListener(TurnOffNotificationsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.handleCancel();
  }
}
