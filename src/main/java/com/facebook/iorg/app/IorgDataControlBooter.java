/*
 * Hands each received broadcast to IorgDataControlBooterService through startWakefulService, which
 * holds a wake lock until completeBoot is called with the same intent the service was started
 * with.
 */
package com.facebook.iorg.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * After boot, starts IorgDataControlBooterService under a wake lock, which completeBoot releases.
 */
public class IorgDataControlBooter extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    startWakefulService(context, new Intent(context, IorgDataControlBooterService.class));
  }

  static void completeBoot(Intent intent) {
    completeWakefulIntent(intent);
  }
}
