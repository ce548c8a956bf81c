/*
 * Reschedules notification alarms and sync when the device finishes booting, passing true to both
 * calls.
 */
package com.facebook.iorg.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.flags.FeatureFlags;
import com.facebook.inject.ServiceInjector;
import com.facebook.iorg.app.fbs2.db.SyncController;

public class FbsBootReceiver extends BroadcastReceiver {
  private NotificationManager notificationManager;
  private SyncController syncController;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (FeatureFlags.STATIC_INJECTION) {
      ServiceInjector svcInjector = ServiceInjector.get(context);
      notificationManager = NotificationManager.getInstance(svcInjector);
      syncController = SyncController.getInstance(svcInjector);
    } else {
      ServiceInjector.injectMembers(FbsBootReceiver.class, this, context);
    }

    String action = intent.getAction();
    // Injection runs for every broadcast delivered here, but scheduling only follows a
    // boot-completed action; any other action does nothing more.
    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
      notificationManager.scheduleAlarms(true);
      syncController.scheduleSync(true);
    }
  }
}
