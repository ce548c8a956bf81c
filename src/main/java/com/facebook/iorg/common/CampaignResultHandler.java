/*
 * Finishes one background campaign fetch for a locale. On success it caches the response, may log
 * the Wi-Fi MAC address, clears the in-flight flag and notifies listeners. On failure it clears
 * the flag and passes the error to listeners.
 */
package com.facebook.iorg.common;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Locale;

class CampaignResultHandler implements FutureCallback {

    final CampaignApi campaignApi;
    final Locale locale;

    CampaignResultHandler(CampaignApi campaignApi, Locale locale) {
        this.campaignApi = campaignApi;
        this.locale = locale;
    }

    public void handleCampaign(CampaignResponse campaignResult) {
        // The cache key is the locale taken from the response, which can differ from the requested
        // one; listeners below still receive the requested locale.
        Locale responseLocale = campaignApi.localeSource.getLocaleFromResponse(campaignResult);
        synchronized (campaignApi.campaignCache) {
            campaignApi.campaignCache.put(responseLocale, campaignResult);
        }

        // Log the MAC address when the carrier config asks for it
        if (campaignResult.carrierConfig.isPresent() && campaignResult.getCarrierConfig().clientShouldSendMac) {
            com.google.common.base.Optional mac = campaignApi.getMacAddress();
            if (mac.isPresent()) {
                campaignApi.metadataLogger.logEventWithParams(IorgEvent.MAC_ADDRESS, ImmutableMap.of("mac", (String) mac.get()));
            }
        }
        // The flag is cleared before listeners run, so a listener can start a new request; left
        // set, requestCampaign would refuse every later call.
        campaignApi.requestInFlight.set(false);

        // A snapshot array lets listeners such as ListenerFuture remove themselves while the loop
        // runs.
        CampaignListener[] listeners = campaignApi.getListeners();
        for (CampaignListener listener : listeners) {
            listener.onCampaignLoaded(locale, campaignResult);
        }
    }

    @Override
    public void onSuccess(Object result) {
        handleCampaign((CampaignResponse) result);
    }

    @Override
    public void onFailure(Throwable t) {
        AppLog.logError(t, "FbsCampaignApi failed");
        campaignApi.requestInFlight.set(false);
        CampaignListener[] listeners = campaignApi.getListeners();
        for (CampaignListener listener : listeners) {
            listener.onCampaignFailed(locale, t);
        }
    }
}
