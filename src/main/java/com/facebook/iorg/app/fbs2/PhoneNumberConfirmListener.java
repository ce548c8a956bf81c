/*
 * Called by VerifyPhoneDialog's confirm button with the dialog's phone string; InsertPhoneView
 * implements it to submit that number.
 */
package com.facebook.iorg.app.fbs2;

public interface PhoneNumberConfirmListener {
  void onPhoneConfirmed(String phone);
}
