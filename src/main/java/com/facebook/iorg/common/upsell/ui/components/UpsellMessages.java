/*
 * Makes a fresh, empty UpsellMessages per call without reading the injector.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellMessages {
  public static final UpsellMessages create(Injector injector) {
    return new UpsellMessages();
  }
}
