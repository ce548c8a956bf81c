package com.facebook.iorg.common;

import com.facebook.iorg.common.campaignapi.CampaignEligibility;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.exception.CommonWrappedException;
import com.facebook.iorg.common.util.AppLog;

import java.util.Locale;
import java.util.concurrent.Callable;

class EligibilityFetcher implements Callable<CampaignResponse>{

    final CampaignApi campaignApi;
    final Locale locale;

    EligibilityFetcher(CampaignApi campaignApi, Locale locale) {
        this.campaignApi = campaignApi;
        this.locale = locale;
    }

    public CampaignResponse fetchEligibility() throws CommonRuntimeException {
        // The first request is made with whatever token is already cached, possibly none.
        CampaignResponse campaignResult = campaignApi.fetchCampaign(locale);

        // If the response is not eligible, the carrier config has a token config and no token is
        // cached yet, fetch a token and request the campaign again with it.
        if (campaignResult.eligibility != CampaignEligibility.ELIGIBLE && campaignResult.carrierConfig.isPresent() &&
                campaignResult.getCarrierConfig().hUrl.isPresent() && campaignApi.accessTokenStore.getCachedToken() == null) {
            // The retry happens at most once, and only when no token was cached, so a cached but
            // rejected token never triggers another fetch.
            AppLog.log("Fetching authorization token for campaign eligibility");
            try {
                campaignApi.accessTokenStore.fetchTokenFromServer(com.google.common.base.Optional.absent(),
                        campaignResult.getCarrierConfig().hUrl);
                AppLog.log("Requesting campaign eligibility again with token");
                // The second response replaces the first even if it is still not eligible.
                campaignResult = campaignApi.fetchCampaign(locale);
            } catch (CommonWrappedException ex) {
                // A failed token fetch is logged and the first result is returned.
                AppLog.logError(ex, "Failed to fetch token for testers");
            }
        }

        return campaignResult;
    }

    @Override
    public CampaignResponse call() throws CommonRuntimeException {
        return fetchEligibility();
    }
}
