/*
 * Picks the message together with the event that names which case applied, so a caller can show
 * the text and log the case from one result.
 */
package com.facebook.iorg.common.util;

import android.util.Pair;

import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.campaignapi.CampaignResponse;

/**
 * The message shown where no free services are offered: the campaign's override text when it
 * sends one, else the given default.
 */
public final class CampaignMessages {
  private CampaignMessages() {}

  public static Pair<IorgEvent, String> getFallback(CampaignResponse campaign, String defaultText) {
    // Both optionals must be present; a campaign with localized strings but no override text still
    // falls back. Example: if fbsDisabledOverrideText is absent, the result is (NO_FBS_IN_COUNTRY,
    // defaultText).
    if (campaign.localizedStrings.isPresent()
        && campaign.localizedStrings.get().fbsDisabledOverrideText.isPresent()) {
      return Pair.create(IorgEvent.FBS_DISABLED_WITH_OVERRIDE_TEXT,
          campaign.localizedStrings.get().fbsDisabledOverrideText.get());
    }
    return Pair.create(IorgEvent.NO_FBS_IN_COUNTRY, defaultText);
  }
}
