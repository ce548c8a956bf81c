/*
 * Keeps one boolean in private preferences. Each loaded campaign overwrites it, and a failed load
 * leaves it as it was. Readers get false until the first campaign has loaded.
 */
package com.facebook.iorg.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.CampaignListener;
import com.facebook.iorg.common.campaignapi.CampaignResponse;

import java.util.Locale;

/**
 * Whether data control is on, kept in the "iorg_vpn" preferences from the carrier config of the
 * last campaign loaded, so that it is known at boot before any campaign is.
 */
public class VpnSettings implements CampaignListener {
  private final SharedPreferences prefs;

  VpnSettings(Context context) {
    prefs = context.getSharedPreferences("iorg_vpn", Context.MODE_PRIVATE);
  }

  public static VpnSettings create(Injector injector) {
    return new VpnSettings(ContextProvider.getContext(injector));
  }

  public boolean isVpnEnabled() {
    return prefs.getBoolean("vpn_enabled", false);
  }

  @Override
  public void onCampaignLoaded(Locale locale, CampaignResponse campaign) {
    // A campaign without a carrier config stores false, which turns data control off. apply writes
    // to disk in the background, but a read made right after already sees the new value.
    prefs.edit().putBoolean("vpn_enabled",
        campaign.carrierConfig.isPresent() && campaign.getCarrierConfig().dataControlEnabled).apply();
  }

  @Override
  public void onCampaignFailed(Locale locale, Throwable t) {
  }
}
