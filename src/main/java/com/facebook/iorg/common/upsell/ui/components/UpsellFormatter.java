/*
 * Each create call returns a fresh UpsellFormatter with no state, ignoring the injector.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellFormatter {
  public static final UpsellFormatter create(Injector injector) {
    return new UpsellFormatter();
  }
}
