/*
 * Combines a network check with a settings flag; fromInjector wires a new WifiInfoProvider and the
 * SettingsStore from ServiceLocator.
 */
package com.facebook.iorg.common.util;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

/**
 * Whether the device's traffic may skip the proxy: on Wi-Fi, unless the dogfood setting treats
 * Wi-Fi as carrier data.
 */
public class DeviceChecker {
  private final WifiInfoProvider network;
  private final SettingsStore settings;

  public DeviceChecker(WifiInfoProvider network, SettingsStore settings) {
    this.network = network;
    this.settings = settings;
  }

  public static final DeviceChecker fromInjector(Injector injector) {
    return new DeviceChecker(WifiInfoProvider.lookup(injector), ServiceLocator.getSettings(injector));
  }

  /**
   * On cellular this is always false. With no active network isCellular is false, so direct is
   * allowed while offline unless the settings flag is on.
   */
  public boolean isDirectAllowed() {
    return !network.isCellular() && !settings.isDogfoodTreatWifiAsCellular(true);
  }
}
