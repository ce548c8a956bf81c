/*
 * Upsell factory that logs the request and returns a zero-rating dialog in no-upsell mode instead
 * of an upsell screen; create does not use the injector.
 */
package com.facebook.iorg.app.zero;

import android.support.v4.app.DialogFragment;

import com.facebook.inject.Injector;
import com.facebook.iorg.app.ZeroDialogFragment;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.upsell.ui.factories.UpsellFactory;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;

public class NoUpsellFactory implements UpsellFactory {
  public static final NoUpsellFactory create(final Injector injector) {
    return new NoUpsellFactory();
  }

  @Override
  public DialogFragment createUpsell(ZeroDialogConfig upsellData, Object callbackData, ZeroFeature upsellKey) {
    AppLog.log("data=%s, key=%s", upsellData, upsellKey);
    // Config, callback data and feature key pass through unchanged; only the display mode is fixed
    // to NO_UPSELL.
    return ZeroDialogFragment.newInstance(upsellData, callbackData, upsellKey, UpsellDisplayMode.NO_UPSELL);
  }
}
