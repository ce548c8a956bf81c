/*
 * A single-method hook that receives an Android Intent to act on.
 */
package com.facebook.iorg.common.zero.interfaces;

import android.content.Intent;

public interface IntentHandler {
  void handleIntent(Intent intent);
}
