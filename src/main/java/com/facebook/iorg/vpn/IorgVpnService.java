/*
 * Tracks its own lifetime in a static flag that IorgVpnManager reads.
 */
package com.facebook.iorg.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.iorg.app.IorgIntentFilters;

/**
 * Stand-in for the data-control VPN: the tunnel's other end is not part of this app, so no tunnel
 * is opened; the service only counts as connected while it runs, and says so once started.
 */
public class IorgVpnService extends VpnService {
  static boolean running;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    running = true;
    // Every start command sets the flag and broadcasts ACTION_DATA_CONTROL again within the
    // process, so repeated starts announce repeatedly.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(IorgIntentFilters.ACTION_DATA_CONTROL));
    // START_STICKY asks the system to restart the service after it is killed. The intent is never
    // read, so a null intent on restart makes no difference here.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    // Cleared before super, so isConnected reads false from this point.
    running = false;
    super.onDestroy();
  }
}
