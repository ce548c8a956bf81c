/*
 * Turns CampaignApi listener callbacks into a SettableFuture for getCampaignFuture. The first load
 * or failure, for any locale, completes the future and unregisters this listener, so it fires only
 * once.
 */
package com.facebook.iorg.common;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Locale;

class ListenerFuture implements CampaignListener {

    final CampaignApi campaignApi;
    final SettableFuture future;

    ListenerFuture(CampaignApi campaignApi, SettableFuture future) {
        this.campaignApi = campaignApi;
        this.future = future;
    }

    @Override
    public void onCampaignLoaded(Locale locale, CampaignResponse campaignResponse) {
        campaignApi.removeListener(this);
        future.set(campaignResponse);
    }

    @Override
    public void onCampaignFailed(Locale locale, Throwable t) {
        campaignApi.removeListener(this);
        future.setException(t);
    }
}
