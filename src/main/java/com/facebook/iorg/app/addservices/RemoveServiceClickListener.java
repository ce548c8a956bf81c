/*
 * Click listener that asks the given swap dialog to swap the stored service for the stored
 * replacement.
 */
package com.facebook.iorg.app.addservices;

import android.view.View;

import com.facebook.iorg.common.campaignapi.IorgFreeService;

class RemoveServiceClickListener implements View.OnClickListener {

  final SwapServiceDialog dialog;
  final IorgFreeService service;
  final IorgFreeService replacement;

  RemoveServiceClickListener(
  SwapServiceDialog dialog,
  IorgFreeService serviceToRemove,
  IorgFreeService serviceToReplace
  ) {
    this.dialog = dialog;
    service = serviceToRemove;
    replacement = serviceToReplace;
  }

  @Override
  public void onClick(View v) {
    // Both services are fixed when the listener is built, so every click swaps the same pair.
    dialog.performSwap(service, replacement);
  }

}
