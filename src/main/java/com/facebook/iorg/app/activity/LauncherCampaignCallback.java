package com.facebook.iorg.app.activity;

import android.view.View;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.google.a.g.a.z;

class LauncherCampaignCallback implements z {
  final IorgLauncherActivity launcher;

  LauncherCampaignCallback(IorgLauncherActivity launcherActivity) {
    launcher = launcherActivity;
  }

  /**
   * The response itself is unused; routing relies only on eligibility.
   */
  public void onCampaignLoaded(CampaignResponse campaign) {
    launcher.routeByEligibility(false);
  }

  @Override
  public void a(Object result) {
    onCampaignLoaded((CampaignResponse) result);
  }

  /**
   * On failure the action bar is restored so the screen is not left without it.
   */
  @Override
  public void a(Throwable t) {
    if (launcher.featureFlags.isEnabled()) {
      launcher.actionBar.setVisibility(View.VISIBLE);
    }
  }
}
