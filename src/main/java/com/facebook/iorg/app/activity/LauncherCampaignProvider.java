/*
 * Supplies the campaign future to the launcher: get hides the launcher's action bar when access is
 * allowed, then returns the session manager's campaign future.
 */
package com.facebook.iorg.app.activity;

import android.view.View;

import com.facebook.iorg.app.fragment.ResultSupplier;
import com.google.common.util.concurrent.ListenableFuture;

class LauncherCampaignProvider implements ResultSupplier {
  final IorgLauncherActivity launcher;

  LauncherCampaignProvider(IorgLauncherActivity launcherActivity) {
    launcher = launcherActivity;
  }

  public ListenableFuture getCampaignResult() {
    if (launcher.featureFlags.isAccessAllowed()) {
      launcher.actionBar.setVisibility(View.GONE);
    }
    return launcher.sessionManager.getCampaignFuture();
  }

  @Override
  public Object get() {
    return getCampaignResult();
  }
}
