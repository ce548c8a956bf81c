package com.facebook.iorg.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.db.SyncController;

/**
 * Reschedules notification alarms and sync after a reboot, since scheduled alarms do not persist
 * across reboot.
 */
public class FbsBootReceiver extends BroadcastReceiver {
  private NotificationAlarmScheduler notificationManager;
  private SyncController syncController;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (FeatureFlags.ENABLED) {
      Injector svcInjector = InjectorRegistry.get(context);
      notificationManager = NotificationAlarmScheduler.get(svcInjector);
      syncController = SyncController.getInstance(svcInjector);
    } else {
      InjectorRegistry.inject(FbsBootReceiver.class, this, context);
    }

    String action = intent.getAction();
    // Other actions delivered to this receiver are ignored, though injection has already run.
    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
      notificationManager.schedule(true);
      syncController.scheduleSync(true);
    }
  }
}
