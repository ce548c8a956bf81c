/*
 * Supplies CompositeKey's first and second parts as fixed strings, the same on every call.
 */
package com.facebook.iorg.app;

import com.facebook.iorg.common.CompositeKey;

/**
 * The app's "app id|client token" pair, sent as the access token.
 */
class AppIdentifiers extends CompositeKey {
  @Override
  protected String getFirstPart() {
    return "YOUR_APP_ID";
  }

  @Override
  protected String getSecondPart() {
    return "YOUR_CLIENT_TOKEN";
  }
}
