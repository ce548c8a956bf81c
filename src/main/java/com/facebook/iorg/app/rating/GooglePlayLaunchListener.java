/*
 * Handles the thank-you dialog's buttons. Close does nothing; rate logs an event with this app's
 * package name and opens its store page through the CategoryDialogLauncher held by
 * AppRatingManager.
 */
package com.facebook.iorg.app.rating;

import android.support.v4.app.FragmentManager;

import com.facebook.iorg.app.lib.CategoryDialogLauncher;
import com.facebook.iorg.app.lib.GooglePlayLinkBuilder;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.google.common.collect.ImmutableMap;

class GooglePlayLaunchListener implements ThankYouListener {
  final AppRatingManager manager;
  final FragmentManager fragmentManager;

  GooglePlayLaunchListener(AppRatingManager manager, FragmentManager fragmentManager) {
    this.manager = manager;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onCloseClicked() { }

  @Override
  public void onRateClicked() {
    // The link is built with the manager's package manager for this app's own package name.
    GooglePlayLinkBuilder linkBuilder = new GooglePlayLinkBuilder(manager.packageManager);
    String packageName = manager.context.getPackageName();
    manager.appEvents.logEventWithParams(
        IorgEvent.SERVICE_LIST_LAUNCHING_GOOGLE_PLAY,
        ImmutableMap.of("package", packageName));

    // Requires a current campaign with a carrier config, whose carrier name is passed to the
    // launcher together with the dialog context stored by showRatingPrompt().
    CampaignResponse displayConfig = manager.dialogConfig.getCurrentCampaign();
    ((CategoryDialogLauncher) manager.sharedPrefs.get()).launch(
        fragmentManager,
        linkBuilder.buildLink(packageName),
        displayConfig.getCarrierConfig().carrierName,
        manager.dialogContext,
        ImmutableMap.of("google_play_package", packageName));
  }
}
