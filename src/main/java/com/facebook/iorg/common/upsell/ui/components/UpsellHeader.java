/*
 * Returns a new UpsellHeader on each call and takes nothing from the injector.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellHeader {
  public static final UpsellHeader create(Injector injector) {
    return new UpsellHeader();
  }
}
