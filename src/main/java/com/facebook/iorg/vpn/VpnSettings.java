package com.facebook.iorg.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

/**
 * The user's data-control setting, kept in the "iorg_vpn" preferences.
 */
public class VpnSettings {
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
}
