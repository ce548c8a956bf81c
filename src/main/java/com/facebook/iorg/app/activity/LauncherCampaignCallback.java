/*
 * Handles the campaign future: on success it routes the launcher by eligibility with false. On
 * failure it makes the action bar visible again when access is allowed, matching the case where
 * LauncherCampaignProvider hid it.
 */
package com.facebook.iorg.app.activity;

import android.view.View;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.google.common.util.concurrent.FutureCallback;

class LauncherCampaignCallback implements FutureCallback {
  final IorgLauncherActivity launcher;

  LauncherCampaignCallback(IorgLauncherActivity launcherActivity) {
    launcher = launcherActivity;
  }

  public void onCampaignLoaded(CampaignResponse campaign) {
    launcher.routeByEligibility(false);
  }

  @Override
  public void onSuccess(Object result) {
    onCampaignLoaded((CampaignResponse) result);
  }

  @Override
  public void onFailure(Throwable t) {
    if (launcher.featureFlags.isAccessAllowed()) {
      launcher.actionBar.setVisibility(View.VISIBLE);
    }
  }
}
