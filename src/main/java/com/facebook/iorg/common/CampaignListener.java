/*
 * Receives the outcome of one campaign request, together with the locale that was requested.
 */
package com.facebook.iorg.common;

import com.facebook.iorg.common.campaignapi.CampaignResponse;

import java.util.Locale;

public interface CampaignListener {
    void onCampaignLoaded(Locale locale, CampaignResponse campaignResponse);
    void onCampaignFailed(Locale locale, Throwable t);
}
