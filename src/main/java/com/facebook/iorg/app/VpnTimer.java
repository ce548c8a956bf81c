/*
 * Stores the end of the allowed-data period in private preferences; create takes the context from
 * the injector.
 */
package com.facebook.iorg.app;

import android.content.Context;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

/**
 * Until when the user allows data: the end time is kept in the "iorg_vpn" preferences for the VPN
 * (IorgVpnService, a stand-in that filters nothing).
 */
public class VpnTimer {
  public static final String ACTION_SHOW_DATA_ALLOWED = "com.facebook.iorg.vpn.SHOW_DATA_ALLOWED";
  public static final String ACTION_SET_END_TIME = "com.facebook.iorg.vpn.SET_END_TIME";
  private final Context context;

  VpnTimer(Context context) {
    this.context = context;
  }

  public static VpnTimer create(Injector injector) {
    return new VpnTimer(ContextProvider.getContext(injector));
  }

  public void setEndTime(long endTime) {
    // The value is in epoch milliseconds, as IorgDataManager passes it. apply writes
    // asynchronously, so the call returns before the value is on disk.
    context.getSharedPreferences("iorg_vpn", Context.MODE_PRIVATE).edit().putLong("end_time", endTime).apply();
  }
}
