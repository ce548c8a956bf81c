/*
 * Four yes-or-no questions about upsells; ZeroRatingState.isFeatureEnabled asks isUpsellEnabled.
 */
package com.facebook.iorg.common.zero.interfaces;

import com.facebook.iorg.common.zero.feature.ZeroFeature;

public interface UpsellPolicy {
  boolean shouldSkipUpsell();

  boolean shouldShowNativeUpsell();

  boolean isUpsellEnabled(ZeroFeature key);

  boolean shouldShowUssdUpsell();
}
