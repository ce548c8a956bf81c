package com.facebook.iorg.app.fbs2.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.flags.FeatureFlags;
import com.facebook.inject.ServiceInjector;
import com.facebook.iorg.app.fbs2.history.DeleteOldHistoryRunnable;
import com.facebook.iorg.app.fbs2.history.HistoryStore;
import com.facebook.iorg.common.AppSettings;
import com.facebook.iorg.common.AnalyticsEvent;
import com.facebook.iorg.common.AnalyticsLogger;
import com.facebook.iorg.common.CommonModule;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Deletes FBS2 history older than the configured retention, at most once a day.
 */
public class FbsOldHistoryCleanerAlarmReceiver extends BroadcastReceiver {
  private HistoryStore historyStore;
  private AppSettings settings;
  private AnalyticsLogger analytics;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (FeatureFlags.STATIC_INJECTION) {
      ServiceInjector svcInjector = ServiceInjector.get(context);
      settings = CommonModule.getAppSettings(svcInjector);
      historyStore = HistoryStore.getInstance(svcInjector);
      analytics = CommonModule.getAnalyticsLogger(svcInjector);
    } else {
      ServiceInjector.injectMembers(FbsOldHistoryCleanerAlarmReceiver.class, this, context);
    }

    // The intent carries no data; the cleanup is done right here.

    // Check that it is time to run the cleanup
    long lastTimeStamp = settings.getLastHistoryCleanupTime();
    long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
    // Runs only if at least one full day has passed since the last cleanup; a last time of 0
    // always passes.
    if (currentTimeStamp - TimeUnit.DAYS.toMillis(1) < lastTimeStamp) {
      return;
    }

    // Get the appropriate interval for cleanup
    int oldHistoryRetentionInDays = settings.getConfig().historyRetentionDays;
    // If set to 0, we skip the cleanup.
    if (oldHistoryRetentionInDays <= 0) {
      return;
    }

    // Delete history older than the retention period in the background.
    long beforeTimestamp = currentTimeStamp -
        TimeUnit.DAYS.toMillis(oldHistoryRetentionInDays);
    // Deletion runs on the store's executor, so it may still be running when the timestamp below
    // is saved.
    historyStore.executor.execute(new DeleteOldHistoryRunnable(historyStore, beforeTimestamp));

    HashMap<String, String> infoMap = new HashMap<String, String>();
    infoMap.put("retention", String.valueOf(oldHistoryRetentionInDays));
    analytics.logEvent(AnalyticsEvent.FBS2_OLD_HISTORY_CLEANED, infoMap);

    // Finally, record the time of this cleanup.
    settings.setLastHistoryCleanupTime(currentTimeStamp);
  }
}
