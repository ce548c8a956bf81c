/*
 * Receives one local broadcast, stops listening, and turns mobile data back on when the booter
 * service recorded it as on; a state that was never recorded counts as off.
 */
package com.facebook.iorg.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.iorg.common.util.MobileDataChecker;

/**
 * Once data control is settled after boot, turns mobile data back on if the booter found it on.
 */
class DataControlReceiver extends BroadcastReceiver {
  private final IorgDataControlBooterService service;

  DataControlReceiver(IorgDataControlBooterService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Unregistering first makes this a one-shot receiver, so later broadcasts do nothing.
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    if (service.mobileDataState.or(false)) {
      ((MobileDataChecker) service.dataControlProvider.get()).setMobileDataEnabled(true);
    }
  }
}
