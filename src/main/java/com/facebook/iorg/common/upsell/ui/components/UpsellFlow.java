/*
 * Builds a new, stateless UpsellFlow on every call, and the injector goes unused.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellFlow {
  public static final UpsellFlow create(Injector injector) {
    return new UpsellFlow();
  }
}
