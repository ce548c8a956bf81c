/*
 * Re-arms the repeating notification alarm after the device finishes booting, since Android drops
 * alarms on reboot. Injection runs for every broadcast, but only BOOT_COMPLETED schedules the
 * alarm.
 */
package com.facebook.iorg.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;

public class FbsPushNotificationsBootReceiver extends BroadcastReceiver {
    NotificationAlarmScheduler alarmScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context, this);
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // Passing true replaces any existing alarm instead of checking for one first.
            this.alarmScheduler.schedule(true);
        }
    }

    private static final void inject(Context context, FbsPushNotificationsBootReceiver instance) {
        if (FeatureFlags.ENABLED) {
            inject(InjectorRegistry.get(context), instance);
        } else {
            InjectorRegistry.inject(FbsPushNotificationsBootReceiver.class, instance, context);
        }
    }

    public static final void inject(Injector injector, FbsPushNotificationsBootReceiver instance) {
        instance.alarmScheduler = NotificationAlarmScheduler.get(injector);
    }
}
