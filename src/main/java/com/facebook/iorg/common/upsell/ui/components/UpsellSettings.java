/*
 * Creates a fresh UpsellSettings per call; it holds no state and ignores the injector.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellSettings {
  public static final UpsellSettings create(Injector injector) {
    return new UpsellSettings();
  }
}
