/*
 * Policy that decides which upsell screens may be shown, based on the current campaign. A feature
 * counts as enabled if it is in the always-enabled set. Otherwise it is enabled only when the
 * campaign API reports eligibility and a present current campaign turns on that feature's UI
 * preference key. The native and USSD interstitial checks both use that rule, and shouldSkipUpsell
 * always returns false. getInstance creates one shared instance lazily.
 */
package com.facebook.iorg.app.zero;

import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.interfaces.UpsellPolicy;

@javax.inject.Singleton
public class ZeroUpsellPolicy implements UpsellPolicy {

  private static volatile ZeroUpsellPolicy instance;
  private final CampaignApi campaign;

  public ZeroUpsellPolicy(CampaignApi campaign) {
    this.campaign = campaign;
  }
  
  @Override
  public boolean shouldSkipUpsell() {
    return false;
  }

  @Override
  public boolean shouldShowNativeUpsell() {
    return this.isUpsellEnabled(ZeroFeature.NATIVE_UPSELL_INTERSTITIAL);
  }
  
  @Override
  public boolean isUpsellEnabled(ZeroFeature key) {
    CampaignResponse response;
    boolean enabled = false;
    // Always-enabled keys bypass the eligibility and campaign checks entirely, so they stay on
    // even with no campaign.
    if (ZeroFeature.alwaysEnabledKeys().contains(key)) {
      enabled = true;
    } else if (this.campaign.isEligible()) {
      response = this.campaign.getCurrentCampaign();
      // With no campaign present, the feature stays disabled even when eligible.
      if (response.campaign.isPresent()) {
        // The lookup uses the feature's prefString, so that string must match the campaign's UI
        // feature names.
        enabled = response.getCampaign().isUiFeatureEnabled(key.prefString);
      }
    }
    return enabled;
  }

  @Override
  public boolean shouldShowUssdUpsell() {
    return this.isUpsellEnabled(ZeroFeature.USSD_UPSELL_INTERSTITIAL);
  }
  
  public static final ZeroUpsellPolicy getInstance(final Injector injector) {
    // Same lazy pattern as ZeroPromoManager: a null guard skips construction and the current
    // value, possibly null, is returned.
    if (instance == null) {
      synchronized(ZeroUpsellPolicy.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
          Injector injector_ = injector.getScopedInjector();
            instance = new ZeroUpsellPolicy(CampaignApi.lookup(injector_));
          } finally {
            guard.release();
          }
        }
      }
    }
    
    
    return instance;
  }

}
