/*
 * Singleton that receives notification tap and dismiss events and, for now, only logs them along
 * with the notification id. Callers get the shared object from fromInjector, which resolves it by
 * its binding id. getOrCreate builds it lazily from the injector's scoped context and keeps it in
 * a static volatile field.
 */
package com.facebook.iorg.notifications;

import android.content.Context;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;

import javax.inject.Singleton;

@Singleton
public class NotificationActions {
    final private Context context;

    public NotificationActions(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the unsynchronized null check skips the lock once the volatile
     * field is set, and the check is repeated under the class lock through InitializationGuard.
     */
    public static final NotificationActions getOrCreate(Injector injector) {
        if (instance == null) {
            synchronized (NotificationActions.class) {
                // If enter returns null, nothing is built here, and the method returns the field
                // as it stands, which may still be null.
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        Injector oInjector = injector.getScopedInjector();
                        instance = new NotificationActions(ContextProvider.getContext(oInjector));
                    } finally { guard.release(); }
                }
            }
        }
        return instance;
    }

    public static final NotificationActions fromInjector(Injector injector) {
        // The id comes from NotificationsIds, so the lookup depends on the same feature flag that
        // picks that id.
        return (NotificationActions) BindingDispatcher.getBinding(NotificationsIds.notificationActionsId, injector);
    }

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully constructed object.
     */
    private volatile static NotificationActions instance;

    public void onTapped(String id) {
        DebugLog.debug(NotificationActions.class, "Notification tapped, id=%s", id);
    }

    public void onDismissed(String id) {
        DebugLog.debug(NotificationActions.class, "Notification dismissed, id=%s", id);
    }
}
