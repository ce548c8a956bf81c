/*
 * IntentService that reacts to notification tap and dismiss intents. onCreate fills the
 * notifications field through injectWith, and only then does the service handle intents.
 * onHandleIntent reads the intent's action and its notification id extra, then passes the id to
 * the matching NotificationActions callback. Intents with a missing or unrecognised action are
 * logged and dropped.
 */
package com.facebook.iorg.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;

public class IorgContentNotificationsService extends IntentService {
    NotificationActions notifications;

    public IorgContentNotificationsService() {
        super(IorgContentNotificationsService.class.getSimpleName());
    }

    /**
     * Picks the injection path from FeatureFlags.ENABLED: the graph path takes NotificationActions
     * from the context's Injector, and the other path leaves injection to InjectorRegistry.
     */
    private static final void injectWith(Context context, IorgContentNotificationsService instance) {
        if (FeatureFlags.ENABLED) {
            injectGraph(InjectorRegistry.get(context), instance);
        } else {
            InjectorRegistry.inject(IorgContentNotificationsService.class, instance, context);
        }
    }

    public static final void injectGraph(Injector injector, IorgContentNotificationsService instance) {
        instance.notifications = NotificationActions.fromInjector(injector);
    }

    @Override public void onCreate() {
        super.onCreate();
        // Injection has to happen here because IntentService delivers intents only after onCreate,
        // so onHandleIntent can rely on notifications being set.
        injectWith(this, this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();

        // A null action cannot be used in the string switch below, so it is filtered out first.
        if (action == null) {
            DebugLog.debug(IorgContentNotificationsService.class, "Ignoring null action");
            return;
        }

        // The extra may be absent, and then a null id is passed unchanged to the callbacks.
        final String notificationId = intent.getStringExtra("com.facebook.iorg.notifications.extra_notification_id");

        switch (action) {
            case "com.facebook.iorg.notifications.action_tap":
                notifications.onTapped(notificationId);
                break;
            case "com.facebook.iorg.notifications.action_dismiss":
                notifications.onDismissed(notificationId);
                break;
            default:
                DebugLog.debug(IorgContentNotificationsService.class, "Ignoring unknown action=%s", action);
                break;
        }
    }
}
