/*
 * Reports connectivity by asking the platform ConnectivityManager for the active network;
 * getInstance builds a new checker from the injector's Context on each call.
 */
package com.facebook.iorg.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

/**
 * Whether the device has a connected network.
 */
public class NetworkStatusChecker {
  private final ConnectivityManager connectivityManager;

  public NetworkStatusChecker(Context context) {
    this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static final NetworkStatusChecker getInstance(Injector injector) {
    return new NetworkStatusChecker(ContextProvider.getContext(injector));
  }

  public static final NetworkStatusChecker fromScope(Injector injector) {
    return (NetworkStatusChecker) BindingDispatcher.getBinding(ServiceIds.ACCESS_CONFIG_ID, injector);
  }

  public boolean isNetworkAvailable() {
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    // No active network gives null, which counts as unavailable; a network that is present but not
    // yet connected also counts as unavailable.
    return info != null && info.isConnected();
  }
}
