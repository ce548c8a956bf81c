/*
 * On tap, reads the report problem URL from the current campaign's localized strings at click time
 * and passes it to the settings fragment's showMessage.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

import com.facebook.iorg.common.campaignapi.CampaignResponse;

/** Click listener for the second text reference */
/* package */ class SettingsSecondLinkClickListener implements android.view.View.OnClickListener {

  final SettingsFragment fragment;

  /* package */ SettingsSecondLinkClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    CampaignResponse campaign = fragment.appSettings.getCurrentCampaign();
    String textLinkUrl = campaign.getLocalizedStrings().getSettingsReportProblemUrl();

    fragment.showMessage(textLinkUrl);
  }
}
