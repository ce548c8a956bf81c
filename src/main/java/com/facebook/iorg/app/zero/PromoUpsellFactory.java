/*
 * Upsell factory that copies the dialog config's title and message into a promo model and opens
 * the upsell dialog on the fetch screen in upsell mode. create does not use the injector.
 */
package com.facebook.iorg.app.zero;

import android.support.v4.app.DialogFragment;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.upsell.model.PromoDataModel;
import com.facebook.iorg.common.upsell.ui.UpsellDialogFragment;
import com.facebook.iorg.common.upsell.ui.UpsellScreen;
import com.facebook.iorg.common.upsell.ui.factories.UpsellFactory;
import com.facebook.iorg.common.zero.constants.UpsellDisplayMode;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;

public class PromoUpsellFactory implements UpsellFactory {
  public static final PromoUpsellFactory create(final Injector injector) {
    return new PromoUpsellFactory();
  }

  @Override
  public DialogFragment createUpsell(ZeroDialogConfig upsellData, Object callbackData, ZeroFeature upsellKey) {
    // Only title and message go into the model; the full config is still passed separately as the
    // last argument.
    PromoDataModel model = new PromoDataModel();
    model.setTitle(upsellData.title);
    model.setDescription(upsellData.message);
     // The callback data and feature key are forwarded unchanged, so the dialog reports back with
     // what the caller supplied.
     return UpsellDialogFragment.newInstance(
      upsellKey,
      model,
      UpsellScreen.FETCH_UPSELL,
      0,
      callbackData, 
      UpsellDisplayMode.UPSELL,
      upsellData
    );
  }
}
