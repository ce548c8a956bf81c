/*
 * Stores a header name lower-cased with Locale.US, so equality, hashing and prefix checks ignore
 * case; equals also accepts a plain String, which is normalized the same way first.
 */
package com.facebook.iorg.http;

import java.util.Locale;

public final class HeaderName {
  private final String mValue;

  public HeaderName(String value) {
    mValue = normalize(value);
  }

  public static HeaderName of(String value) {
    return new HeaderName(value);
  }

  /**
   * Locale.US keeps the case mapping the same whatever the device locale is; a null value throws
   * here.
   */
  private static String normalize(String value) {
    return value.toLowerCase(Locale.US);
  }

  public boolean startsWith(HeaderName other) {
    return mValue.startsWith(other.mValue);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    } else if (obj == this) {
      return true;
    } else {
      if (obj instanceof HeaderName) {
        return mValue.equals(((HeaderName) obj).mValue);
      } else if (obj instanceof String) {
        return mValue.equals(normalize((String) obj));
      }

      return false;
    }
  }

  @Override
  public int hashCode() {
    return mValue.hashCode();
  }

  @Override
  public String toString() {
    return mValue;
  }
}
