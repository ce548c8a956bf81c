/*
 * Handles the repeating notification alarm. Each broadcast injects dependencies, starts a
 * background fetch and registers an AlarmResultCallback. For a fetched batch, handleResult first
 * applies any new fetch interval carried in the batch, then records every notification as seen and
 * posts each one.
 */
package com.facebook.iorg.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.app.notifications.api.NotificationBatch;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.google.common.util.concurrent.Futures;

import java.util.Iterator;

public class FbsPushNotificationAlarmReceiver extends BroadcastReceiver {
    SettingsStore settings;
    com.facebook.iorg.app.notifications.api.NotificationFetcher notificationFetcher;
    NotificationPoster poster;
    NotificationAlarmScheduler alarmScheduler;
    NotificationStateStore stateStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context, this);
        DebugLog.log(getClass(), "alarm received");
        // With directExecutor, the callback runs on the thread that completes the future, or right
        // away if the future is already done.
        Futures.addCallback(this.notificationFetcher.fetchInBackground(), new AlarmResultCallback(this), com.google.common.util.concurrent.MoreExecutors.directExecutor());
    }

    final void handleResult(NotificationBatch results) {
        if (results.fetchInterval.isPresent()) {
            Integer current = this.settings.getPushNotificationsAlarmInterval();
            Integer updated = results.fetchInterval.get();
            // A stored null never equals the batch value, so the first interval received is always
            // saved. For example, stored 14400 and received 3600 saves 3600 and reschedules; the
            // scheduler reads it as seconds, giving 3,600,000 ms.
            if (!updated.equals(current)) {
                this.settings.setPushNotificationsAlarmInterval(updated.intValue());
                // Passing true forces the alarm to be replaced, so the new interval takes effect.
                this.alarmScheduler.schedule(true);
            }
        }
        boolean fbs2Enabled = this.settings.isKeyV2();
        // All notifications are marked seen before any is posted.
        this.stateStore.markSeen(results.notifications);
        Iterator it = results.notifications.iterator();
        while (it.hasNext()) {
            FbsNotification notification = (FbsNotification) it.next();
            DebugLog.log(getClass(), "Showing a notification");
            // The poster uses a single notification id, so each post replaces the previous one and
            // only the last stays shown.
            this.poster.show(notification, fbs2Enabled);
        }
    }

    private static final void inject(Context context, FbsPushNotificationAlarmReceiver instance) {
        if (FeatureFlags.ENABLED) {
            inject(InjectorRegistry.get(context), instance);
        } else {
            InjectorRegistry.inject(FbsPushNotificationAlarmReceiver.class, instance, context);
        }
    }

    public static final void inject(Injector injector, FbsPushNotificationAlarmReceiver instance) {
        instance.poster = NotificationPoster.get(injector);
        instance.notificationFetcher = com.facebook.iorg.app.notifications.api.NotificationFetcher.provideInstance(injector);
        instance.settings = ServiceLocator.getSettings(injector);
        instance.alarmScheduler = NotificationAlarmScheduler.get(injector);
        instance.stateStore = NotificationStateStore.get(injector);
    }
}
