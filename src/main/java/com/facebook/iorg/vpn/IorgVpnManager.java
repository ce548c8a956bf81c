/*
 * VpnService arrived with API 14, ICE_CREAM_SANDWICH. isConnected reads IorgVpnService's static
 * flag, so it reflects only the service in this process.
 */
package com.facebook.iorg.vpn;

import android.os.Build;

/**
 * Whether the platform has VPNs, and whether the data-control VPN is up.
 */
public class IorgVpnManager {
  public static boolean isVpnSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  public boolean isConnected() {
    return IorgVpnService.running;
  }
}
