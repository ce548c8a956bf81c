/*
 * Intent handler that ignores every intent it receives; create returns a new instance and does not
 * use the injector.
 */
package com.facebook.iorg.app.zero;

import android.content.Intent;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.interfaces.IntentHandler;

public class ZeroIntentHandler implements IntentHandler {
  public static final ZeroIntentHandler create(final Injector injector) {
    return new ZeroIntentHandler();
  }

  @Override
  public void handleIntent(Intent intent) {
    // Intentionally empty.
  }

}
