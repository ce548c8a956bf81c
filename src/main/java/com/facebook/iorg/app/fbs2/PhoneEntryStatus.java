package com.facebook.iorg.app.fbs2;

// This holds the possible states returned by the server.
public enum PhoneEntryStatus {
  TOO_LONG,
  TOO_SHORT,
  INVALID,
  NONE
}
