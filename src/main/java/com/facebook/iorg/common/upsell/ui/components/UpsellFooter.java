/*
 * Gives a new UpsellFooter per create call, and the injector is never read.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellFooter {
  public static final UpsellFooter create(Injector injector) {
    return new UpsellFooter();
  }
}
