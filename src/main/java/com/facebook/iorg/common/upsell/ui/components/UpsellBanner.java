package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

/**
 * Factory create returns a new empty instance, ignoring the injector.
 */
public class UpsellBanner {
  public static final UpsellBanner create(Injector injector) {
    return new UpsellBanner();
  }
}
