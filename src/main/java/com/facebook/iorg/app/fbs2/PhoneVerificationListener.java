/*
 * Host callbacks for the phone verification screens; PhoneEntryCallback calls onPhoneAccepted with
 * the parsed number.
 */
package com.facebook.iorg.app.fbs2;

public interface PhoneVerificationListener {

  public void onPhoneAccepted(String baseMsisdn);
  public void onResendRequested();
  public void onVerificationCancelled();
}
