package com.facebook.iorg.app.notifications2;

import android.view.View;

/**
 * Routes the confirm button click to the dialog's handleConfirm().
 */
class ConfirmClickListener implements View.OnClickListener {
  final TurnOffNotificationsDialog dialog;

  ConfirmClickListener(TurnOffNotificationsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.handleConfirm();
  }
}
