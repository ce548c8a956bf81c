/*
 * Hands out a new UpsellTextProvider on every call and leaves the injector unread.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellTextProvider {
  public static final UpsellTextProvider create(Injector injector) {
    return new UpsellTextProvider();
  }
}
