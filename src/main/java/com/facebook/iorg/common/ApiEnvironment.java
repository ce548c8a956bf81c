/*
 * Maps the strings "default", "production" and "staging" to constants; fromValue scans every
 * constant and throws EnumConstantNotPresentException when none matches, null included.
 */
package com.facebook.iorg.common;

import com.google.common.base.Preconditions;

public enum ApiEnvironment {
  DEFAULT("default"),
  PRODUCTION("production"),
  STAGING("staging");

  public final String value;
  ApiEnvironment(String value) {
    this.value = Preconditions.checkNotNull(value);
  }

  public static ApiEnvironment fromValue(String value) {
    for (ApiEnvironment e : ApiEnvironment.values()) {
      if (e.value.equals(value)) {
        return e;
      }
    }

    throw new EnumConstantNotPresentException(ApiEnvironment.class, value);
  }
}
