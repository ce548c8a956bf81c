/*
 * Declares how the dialog for a guarded ZeroFeature is built as a DialogFragment.
 */
package com.facebook.iorg.common.upsell.ui.factories;

import android.support.v4.app.DialogFragment;

import com.facebook.iorg.common.zero.e.ZeroDialogConfig;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/**
 * Makes the dialog shown when the user reaches a feature the free service does not cover.
 */
public interface UpsellFactory {
  /**
   * upsellData carries the title, the message and the log parameters.
   */
  DialogFragment createUpsell(ZeroDialogConfig upsellData, Object callbackData, ZeroFeature upsellKey);
}
