/*
 * Supplies a new UpsellPresenter each time, and the injector argument is ignored.
 */
package com.facebook.iorg.common.upsell.ui.components;

import com.facebook.inject.Injector;

public class UpsellPresenter {
  public static final UpsellPresenter create(Injector injector) {
    return new UpsellPresenter();
  }
}
