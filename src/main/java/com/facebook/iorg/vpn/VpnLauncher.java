/*
 * Tests the VPN permission through VpnService.prepare, where null means already granted, and
 * starts IorgVpnService; launch makes no check of its own.
 */
package com.facebook.iorg.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

/**
 * Starts the data-control VPN, once the user has let the app create VPNs.
 */
public final class VpnLauncher {
  private VpnLauncher() {
  }

  public static boolean hasPermission(Context context) {
    return VpnService.prepare(context) == null;
  }

  public static void launch(Context context) {
    context.startService(new Intent(context, IorgVpnService.class));
  }
}
