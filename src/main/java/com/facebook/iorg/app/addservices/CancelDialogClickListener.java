/*
 * Cancel-button handler of AddServiceDialog: it logs a "cancel" impression with the dialog's
 * status, then dismisses.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;

import com.facebook.iorg.common.campaignapi.AddServicesStatus;

class CancelDialogClickListener implements View.OnClickListener {
  final AddServiceDialog dialog;
  final AddServicesStatus status;

  CancelDialogClickListener(AddServiceDialog dialog, AddServicesStatus status) {
    this.dialog = dialog;
    this.status = status;
  }

  @Override
  public void onClick(View view) {
    dialog.logImpression(status, "cancel");
    dialog.dismiss();
  }
}
