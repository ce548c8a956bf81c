/*
 * Fetches ConnectivityManager once at construction and asks it for the active network on every
 * call; lookup builds a new provider from the injector's context.
 */
package com.facebook.iorg.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

/**
 * Whether the active network is a cellular one.
 */
public class WifiInfoProvider {
  private final ConnectivityManager connectivityManager;

  public WifiInfoProvider(Context context) {
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static final WifiInfoProvider lookup(Injector injector) {
    return new WifiInfoProvider(ContextProvider.getContext(injector));
  }

  public boolean isCellular() {
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    // Only TYPE_MOBILE counts. No active network, Wi-Fi or any other type returns false, which
    // DeviceChecker reads as direct allowed.
    return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
  }
}
