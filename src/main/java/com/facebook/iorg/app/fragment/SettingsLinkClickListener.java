/*
 * On tap, reads the help center URL from the current campaign's localized strings and passes it to
 * the settings fragment's showMessage. The campaign is read at click time, not when the listener
 * is created.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

import com.facebook.iorg.common.campaignapi.CampaignResponse;

/** Click listener for the first text reference */
/* package */ class SettingsLinkClickListener implements android.view.View.OnClickListener {

  final SettingsFragment fragment;

  /* package */ SettingsLinkClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    CampaignResponse campaign = fragment.appSettings.getCurrentCampaign();
    String textLinkUrl = campaign.getLocalizedStrings().getSettingsHelpCenterUrl();

    fragment.showMessage(textLinkUrl);
  }
}
