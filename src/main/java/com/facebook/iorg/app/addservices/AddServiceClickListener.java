/*
 * Handles the confirm button of AddServiceDialog. It logs an "add" impression with the dialog's
 * status, then acts on that status. Adding starts the asynchronous request and leaves the dialog
 * open, since AddServiceCallback dismisses it later. Swapping opens RemoveServicesDialog for the
 * service and dismisses; when no more adding is allowed, it only dismisses.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;

import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.common.campaignapi.AddServicesStatus;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

class AddServiceClickListener implements View.OnClickListener {
  final AddServiceDialog dialog;
  final AddServicesStatus status;
  final IorgFreeService service;

  AddServiceClickListener(AddServiceDialog dialog, AddServicesStatus status,
      IorgFreeService service) {
    this.dialog = dialog;
    this.status = status;
    this.service = service;
  }

  @Override
  public void onClick(View view) {
    // Logged before the switch, so every click is recorded, including statuses that the switch
    // ignores.
    dialog.logImpression(status, "add");

    switch (status) {
      case CAN_ADD_SERVICES:
        dialog.addService(service);
        break;
      case CAN_SWAP_SERVICES:
        ((ContainerCallbacks) dialog.getActivity()).onFragmentSelected(RemoveServicesDialog.newInstance(service));
        dialog.dismiss();
        break;
      case CAN_NOT_ADD_SERVICES_ANYMORE:
        dialog.dismiss();
        break;
      // Any other status leaves the dialog open, with only the impression logged.
      default:
        break;
    }
  }
}
