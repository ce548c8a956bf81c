/*
 * Receives the result of resendCode's request. A status other than NONE, or a failed future, is
 * written to the error logger; a successful resend changes nothing on screen.
 */
package com.facebook.iorg.app.fbs2;

import com.google.common.util.concurrent.FutureCallback;

// Logs errors from the resend request.
class ResendCodeCallback implements FutureCallback<PhoneEntryResult> {
  final PhoneVerificationViewBase view;

  ResendCodeCallback(PhoneVerificationViewBase view) {
    this.view = view;
  }

  @Override
  public void onSuccess(PhoneEntryResult result) {
    // Example: a TOO_LONG status logs "Resend request returned an error: TOO_LONG".
    if (result.status != PhoneEntryStatus.NONE) {
      view.logger.logError("FbsPhoneVerificationViewBase",
          "Resend request returned an error: " + result.status.toString());
    }
  }

  @Override
  public void onFailure(Throwable exception) {
    view.logger.logError("FbsPhoneVerificationViewBase", "Couldn't get response from phone entry api");
  }
}
