/*
 * An empty settings holder; create returns a new one per call and ignores the injector.
 */
package com.facebook.iorg.common.zero.settings;

import com.facebook.inject.Injector;

public class ZeroRatingSettings {
  public static final ZeroRatingSettings create(Injector injector) {
    return new ZeroRatingSettings();
  }
}
