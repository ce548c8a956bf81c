/*
 * Factory create returns a new empty instance and ignores the injector.
 */
package com.facebook.iorg.common.upsell.ui.actions;

import com.facebook.inject.Injector;

public class UpsellActionsModule {
  public static final UpsellActionsModule create(Injector injector) {
    return new UpsellActionsModule();
  }
}
