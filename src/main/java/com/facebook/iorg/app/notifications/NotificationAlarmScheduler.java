/*
 * Sets the repeating alarm that delivers broadcasts to FbsPushNotificationAlarmReceiver. The
 * interval comes from settings in seconds. With no stored value it defaults to one minute in debug
 * builds and four hours otherwise.
 */
package com.facebook.iorg.app.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.facebook.common.build.BuildConstants;
import com.facebook.common.time.Duration;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

public class NotificationAlarmScheduler {
    private static final Duration DEFAULT_INTERVAL;
    private final Context context;
    private final SettingsStore settings;

    static {
        DEFAULT_INTERVAL = BuildConstants.isDebugBuild() ? Duration.minutes(1L) : Duration.hours(4L);
    }

    public NotificationAlarmScheduler(Context context, SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }

    public void schedule(boolean evenIfExists) {
        Intent intent = new Intent(this.context, FbsPushNotificationAlarmReceiver.class);
        // Flag 536870912 is PendingIntent.FLAG_NO_CREATE, so this lookup returns null when no
        // matching alarm intent exists. With evenIfExists false, an existing alarm is left as it
        // is.
        if (evenIfExists || PendingIntent.getBroadcast(this.context, 0, intent, 536870912) == null) {
            // The same request code and intent give the same PendingIntent, so the new alarm
            // replaces any earlier one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            AlarmManager alarm = (AlarmManager) this.context.getSystemService("alarm");
            // Without an alarm service, nothing is scheduled and no error is raised.
            if (alarm != null) {
                Integer interval = this.settings.getPushNotificationsAlarmInterval();
                Duration frequency = interval == null ? DEFAULT_INTERVAL : Duration.seconds(interval.intValue());
                // Type 1 is AlarmManager.RTC, which does not wake the device, and the first
                // trigger is now. For example, a stored 3600 gives a period of 3,600,000 ms.
                alarm.setInexactRepeating(1, System.currentTimeMillis(), frequency.toMillis(), alarmIntent);
            }
        }
    }

    public static final NotificationAlarmScheduler create(Injector injector) {
        return new NotificationAlarmScheduler(ContextProvider.getContext(injector), ServiceLocator.getSettings(injector));
    }

    public static final NotificationAlarmScheduler get(Injector injector) {
        return (NotificationAlarmScheduler) BindingDispatcher.getBinding(ServiceBindings.notificationAlarmScheduler, injector);
    }
}
