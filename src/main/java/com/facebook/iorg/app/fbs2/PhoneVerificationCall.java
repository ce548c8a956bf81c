/*
 * Wraps one blocking verification-code request as a Callable, so PhoneEntryApi can run it on its
 * executor and return the server's result string.
 */
package com.facebook.iorg.app.fbs2;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

// Runs the verification code request on the executor
class PhoneVerificationCall implements Callable<String> {
  final PhoneEntryApi api;
  final String code;

  PhoneVerificationCall(PhoneEntryApi api, String code) {
    this.api = api;
    this.code = code;
  }

  @Override
  public String call() throws IOException, JSONException {
    return api.requestVerification(code);
  }
}
