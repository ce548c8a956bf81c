package com.facebook.iorg.common.upsell.ui.bindings;

import com.facebook.inject.Injector;

/**
 * Factory create returns a new empty instance, ignoring the injector.
 */
public class UpsellUiBindings {
  public static final UpsellUiBindings create(Injector injector) {
    return new UpsellUiBindings();
  }
}
