/*
 * Pairs the parsed_phone value with a status; PhoneEntryApi leaves the message empty for every
 * status except NONE.
 */
package com.facebook.iorg.app.fbs2;

public class PhoneEntryResult {
  public final String message;
  public final PhoneEntryStatus status;

  public PhoneEntryResult(String message, PhoneEntryStatus status) {
    this.message = message;
    this.status = status;
  }
}
