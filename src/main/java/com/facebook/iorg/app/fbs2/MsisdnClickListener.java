/*
 * Submit handler for the phone entry view: it reads the typed number and, depending on a
 * gatekeeper, either shows a confirmation dialog or submits the number directly.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;
import android.view.Window;

import com.facebook.iorg.common.IorgGatekeeper;

class MsisdnClickListener implements View.OnClickListener {

  final InsertPhoneView msisdnView;

  MsisdnClickListener(InsertPhoneView msisdnView) {
    this.msisdnView = msisdnView;
  }

  @Override
  public void onClick(View v) {
    String phoneNumber = msisdnView.phoneEdit.getText().toString();
    // The gatekeeper defaults to false, so the number goes straight to submitPhone unless the
    // dialog flow is enabled.
    if (msisdnView.analytics.isGatekeeperEnabled(IorgGatekeeper.FBSA2_MSISDN_FLOW_DIALOG, false)) {
      msisdnView.dialog = new VerifyPhoneDialog(msisdnView, phoneNumber, msisdnView.getContext());
      // The window feature is requested before show, so the dialog is displayed without a title.
      msisdnView.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      msisdnView.dialog.show();
    } else {
      msisdnView.submitPhone(phoneNumber);
    }
  }
}
