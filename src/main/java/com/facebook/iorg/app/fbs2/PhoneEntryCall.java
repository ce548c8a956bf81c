/*
 * Wraps one blocking phone entry request as a Callable, so PhoneEntryApi can run it on its
 * background executor and surface its exceptions through the future.
 */
package com.facebook.iorg.app.fbs2;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

// Runs the phone entry request on the executor
class PhoneEntryCall implements Callable<PhoneEntryResult> {
  final PhoneEntryApi api;
  final String phone;
  PhoneEntryCall(PhoneEntryApi api, String phone) {
    this.api = api;
    this.phone = phone;
  }

  @Override
  public PhoneEntryResult call() throws IOException, JSONException {
    return api.requestPhoneEntry(phone);
  }
}
