/*
 * Both factories, create and createDefault, return a new empty instance and ignore the injector.
 */
package com.facebook.iorg.common.upsell;

import com.facebook.inject.Injector;

public class UpsellModule {
  public static final UpsellModule create(Injector injector) {
    return new UpsellModule();
  }

  public static final UpsellModule createDefault(Injector injector) {
    return new UpsellModule();
  }
}
