/*
 * Holds no state of its own: each question goes live to the campaign or the upsell policy.
 * getInstance builds a new object from the injector on every call, so answers follow the current
 * campaign.
 */
package com.facebook.iorg.common.zero.core;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.interfaces.UpsellPolicy;

/**
 * Whether browsing is zero-rated now, and which zero-rating features the campaign turns on.
 */
public class ZeroRatingState {
  private final CampaignApi campaign;
  private final UpsellPolicy policy;

  public ZeroRatingState(CampaignApi campaign, UpsellPolicy policy) {
    this.campaign = campaign;
    this.policy = policy;
  }

  public static final ZeroRatingState getInstance(Injector injector) {
    // The zeroDataGService binding is cast to UpsellPolicy, and a binding of another type fails
    // here with ClassCastException.
    return new ZeroRatingState(CampaignApi.lookup(injector),
        (UpsellPolicy) BindingDispatcher.getBinding(ServiceBindings.zeroDataGService, injector));
  }

  /** No campaign for the current locale: nothing is free. */
  public boolean isDisabled() {
    return !campaign.isEligible();
  }

  public boolean isFeatureEnabled(ZeroFeature feature) {
    // The policy alone decides; ZeroFeature.alwaysEnabledKeys is not consulted here.
    return policy.isUpsellEnabled(feature);
  }
}
