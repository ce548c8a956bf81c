/*
 * Yields a fresh, stateless UpsellTray per call, and the injector goes unused.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellTray {
  public static final UpsellTray create(Injector injector) {
    return new UpsellTray();
  }
}
