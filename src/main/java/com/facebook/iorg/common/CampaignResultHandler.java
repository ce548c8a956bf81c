package com.facebook.iorg.common;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.AppLog;
import com.google.a.c.bh;
import com.google.a.g.a.z;

import java.util.Locale;

class CampaignResultHandler implements z {

    final CampaignApi campaignApi;
    final Locale locale;

    CampaignResultHandler(CampaignApi campaignApi, Locale locale) {
        this.campaignApi = campaignApi;
        this.locale = locale;
    }

    public void handleCampaign(CampaignResponse campaignResult) {
        // The cache key is the locale reported by the response, which can differ from the
        // requested locale passed to listeners below.
        Locale responseLocale = campaignApi.localeSource.getLocaleFromResponse(campaignResult);
        synchronized (campaignApi.campaignCache) {
            campaignApi.campaignCache.put(responseLocale, campaignResult);
        }

        // Log the MAC address when the carrier config asks for it
        if (campaignResult.carrierConfig.b() && campaignResult.getCarrierConfig().requiresMacAddress) {
            com.google.a.a.ap mac = campaignApi.getMacAddress();
            if (mac.b()) {
                campaignApi.metadataLogger.logEventWithParams(IorgEvent.MAC_ADDRESS, bh.b("mac", (String) mac.c()));
            }
        }
        // The in-flight flag is cleared before listeners run, so a listener may start a new
        // request from its callback.
        campaignApi.requestInFlight.set(false);

        // Listeners are iterated over a copy, because ListenerFuture removes itself during the
        // callback.
        CampaignListener[] listeners = campaignApi.getListeners();
        for (CampaignListener listener : listeners) {
            listener.onCampaignLoaded(locale, campaignResult);
        }
    }

    @Override
    public void a(Object result) {
        handleCampaign((CampaignResponse) result);
    }

    @Override
    public void a(Throwable t) {
        // On failure nothing is cached, so the next requestCampaign call fetches again.
        AppLog.error("FbsCampaignApi failed", t);
        campaignApi.requestInFlight.set(false);
        CampaignListener[] listeners = campaignApi.getListeners();
        for (CampaignListener listener : listeners) {
            listener.onCampaignFailed(locale, t);
        }
    }
}
