/*
 * Feeds the dialog's answer into the boot activity's onActivityResult with request code 0, so
 * every path ends in that one handler.
 */
package com.facebook.iorg.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

import com.facebook.iorg.common.zero.e.ConfirmationListener;

/**
 * The answer to the boot-time data-control dialog: yes asks Android's consent to the VPN where it
 * is still needed; no leaves data control off.
 */
class BootPermissionDialogListener implements ConfirmationListener {
  private final IorgDataControlPermissionBootActivity activity;

  BootPermissionDialogListener(IorgDataControlPermissionBootActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(Object arg) {
    // prepare returns null when this app already has VPN consent, and then the result is delivered
    // directly as RESULT_OK.
    Intent consent = VpnService.prepare(activity);
    if (consent == null) {
      activity.onActivityResult(0, Activity.RESULT_OK, null);
    } else {
      activity.startActivityForResult(consent, 0);
    }
  }

  @Override
  public void onCancel(Object arg) {
    activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
  }
}
