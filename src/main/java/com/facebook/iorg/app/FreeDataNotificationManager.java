/*
 * Keeps an ongoing free-data status-bar notification in step with availability checks and network
 * changes. onAvailabilityStart registers this object as a network listener on its first call. When
 * the check is available, it cancels any pending hide, marks free data active and calls
 * updateNotification. onAvailabilityEnd instead posts hideRunnable on the injected handler after
 * DISMISS_DELAY. updateNotification shows notification 79 only while freeDataActive is set and the
 * injected provider yields true, and otherwise cancels it; each network state change re-runs that
 * check. The built Notification is cached and rebuilt when the locale manager reports a different
 * locale.
 */
package com.facebook.iorg.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.common.threading.MainThread;
import com.facebook.common.time.Duration;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.zero.access.ZeroAccessEnabled;
import com.facebook.iorg.networkstate.NetworkEvent;
import com.facebook.iorg.networkstate.NetworkStateListener;
import com.facebook.iorg.networkstate.NetworkStateMonitor;

import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class FreeDataNotificationManager implements NetworkStateListener {
    /**
     * Wait before hideRunnable runs after an available check ends; converted with toMillis when
     * posted.
     */
    private static final Duration DISMISS_DELAY = Duration.of(2L);
    /**
     * Volatile so the unsynchronized null check in getInstance sees a fully constructed object
     * once another thread publishes it.
     */
    private static volatile FreeDataNotificationManager instance = null;
    private final Context context;
    private final NotificationManager notificationManager;
    private final Handler handler;
    /**
     * Raw provider whose get() is cast to Boolean, read again on every updateNotification so the
     * current value decides.
     */
    private final javax.inject.Provider freeDataEnabledProvider;
    private final LocaleManager localeManager;
    /**
     * One shared instance, so removeCallbacks can drop a previously posted copy before a new one
     * is posted.
     */
    private final Runnable hideRunnable = new ResetPendingRunnable(this);
    /**
     * Ensures the network listener is added only once, however many availability starts arrive.
     */
    private boolean monitorRegistered;
    /**
     * Set by an available start; combined with the provider flag it decides between showing and
     * cancelling.
     */
    boolean freeDataActive = false;
    /**
     * Cached notification, reused until the locale it was built with no longer matches.
     */
    Notification notification;
    /**
     * Locale captured when the cached notification was built, compared by reference in
     * getNotification.
     */
    private Locale notificationLocale = null;

    public FreeDataNotificationManager(android.content.Context context, @MainThread Handler handler, NotificationManager notificationManager, @ZeroAccessEnabled javax.inject.Provider freeDataEnabled, LocaleManager localeManager) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.handler = handler;
        this.freeDataEnabledProvider = freeDataEnabled;
        this.localeManager = localeManager;
    }

    /**
     * Double-checked lazy creation: the class lock serializes builders, and dependencies come from
     * the scoped injector. If the guard is null nothing is built here and the current field value,
     * possibly null, is returned.
     */
    public static final FreeDataNotificationManager getInstance(Injector injector) {
        if (instance == null) {
            synchronized (FreeDataNotificationManager.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        injector = injector.getScopedInjector();
                        instance = new FreeDataNotificationManager(ContextProvider.getContext(injector), ResourcesProvider.handlerLazy(injector), ResourcesProvider.notificationManagerLazy(injector), IorgAppModule.getOptionalProvider(injector), LocaleManager.fromScope(injector));
                    } finally {
                        // Released in finally so the guard is freed even when construction throws.
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Resolves through the BindingDispatcher binding key rather than the lazy singleton path
     * above.
     */
    public static final FreeDataNotificationManager fromInjector(Injector injector) {
        return (FreeDataNotificationManager) BindingDispatcher.getBinding(ServiceBindings.FREE_DATA_NOTIFICATION_MANAGER, injector);
    }

    /**
     * Registration is deferred until the first availability start and is never undone here.
     */
    private void registerNetworkMonitor() {
        if (!this.monitorRegistered) {
            this.monitorRegistered = true;
            NetworkStateMonitor.addListener(this.context, this);
        }
    }

    /**
     * Records the locale first, then builds an ongoing, auto-cancel notification with when 0, sort
     * key "B", priority 2 (the highest NotificationCompat priority) and a content intent wrapping
     * an empty Intent.
     */
    private Notification buildNotification() {
        this.notificationLocale = this.localeManager.getLocale();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        String string = this.context.getResources().getString(R.string.iorg_free_data_notification_title);
        builder.setSmallIcon(R.drawable.iorg_free_data_color_notification).setWhen(0L).setSortKey("B").setTicker(string).setOngoing(true).setContentTitle((CharSequence) string).setContentText(this.context.getResources().getString(R.string.iorg_free_data_notification_content)).setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(), 0)).setPriority(2).setAutoCancel(true);
        // The large icon is set only from API 11 up to, but not including, API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.iorg_free_data_notification));
        }
        return builder.build();
    }

    private Notification getNotification() {
        // Rebuild the notification when the locale has changed since it was built.
        if (this.notification == null || this.notificationLocale != this.localeManager.getLocale()) {
            this.notification = buildNotification();
            this.notificationLocale = this.localeManager.getLocale();
        }
        return this.notification;
    }

    /**
     * Reusing id 79 makes repeated calls replace the same notification instead of adding more.
     */
    private void showNotification() {
        this.notificationManager.notify(79, getNotification());
    }

    /**
     * Cancels by the same id 79 used in showNotification.
     */
    private void cancelNotification() {
        this.notificationManager.cancel(79);
    }

    /**
     * Both conditions must hold; for example, active with the provider returning false cancels the
     * notification.
     */
    public void updateNotification() {
        if (this.freeDataActive && ((Boolean) this.freeDataEnabledProvider.get()).booleanValue()) {
            showNotification();
        } else {
            cancelNotification();
        }
    }

    /**
     * The monitor is registered even for unavailable checks. Removing the pending hide keeps an
     * earlier end from firing after this start.
     */
    public void onAvailabilityStart(AvailabilityCheck availabilityCheck) {
        registerNetworkMonitor();
        if (availabilityCheck.isAvailable()) {
            this.handler.removeCallbacks(this.hideRunnable);
            this.freeDataActive = true;
            updateNotification();
        }
    }

    /**
     * Ignores the event details and re-evaluates with the current flags.
     */
    @Override
    public void onNetworkStateChanged(NetworkEvent networkEvent) {
        updateNotification();
    }

    /**
     * Unavailable checks are ignored. Remove-then-post restarts the delay, so only the latest
     * end's timer is pending.
     */
    public void onAvailabilityEnd(AvailabilityCheck availabilityCheck) {
        if (availabilityCheck.isAvailable()) {
            this.handler.removeCallbacks(this.hideRunnable);
            this.handler.postDelayed(this.hideRunnable, DISMISS_DELAY.toMillis());
        }
    }
}
