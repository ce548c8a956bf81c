/*
 * ShakeDetector calls onRageShake with the resumed activity after three strong jolts.
 */
package com.facebook.liblite.bugreporter;

import android.app.Activity;

/** Told when the user shakes the device on an activity. */
public interface RageShakeHandler {
  void onRageShake(Activity activity);
}
