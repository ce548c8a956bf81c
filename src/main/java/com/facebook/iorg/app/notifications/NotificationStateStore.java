/*
 * Keeps a map from notification id to state string in SettingsStore. Each change reads the whole
 * map, applies additions and then removals, and writes it back inside one synchronized method, so
 * calls on the same instance do not interleave. getInstance shares one instance.
 */
package com.facebook.iorg.app.notifications;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class NotificationStateStore {
    private static volatile NotificationStateStore sInstance;
    private final SettingsStore settings;

    public NotificationStateStore(SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * Overwrites any earlier state, so a CLICKED notification fetched again becomes SEEN. An empty
     * iterable still writes the map back unchanged.
     */
    public void markSeen(Iterable<FbsNotification> notifications) {
        Map<String, String> updatedStates = new HashMap();
        for (FbsNotification notification : notifications) {
            updatedStates.put(notification.id, NotificationState.SEEN.value);
        }
        updateStates(updatedStates, null);
    }

    public void markClicked(FbsNotification notification) {
        Map<String, String> updatedStates = new HashMap();
        updatedStates.put(notification.id, NotificationState.CLICKED.value);
        updateStates(updatedStates, null);
    }

    public void removeStates(Map<String, String> statesToRemove) {
        updateStates(null, statesToRemove);
    }

    private synchronized void updateStates(Map<String, String> statesToAdd, Map<String, String> statesToRemove) {
        Map<String, String> states = this.settings.getPushNotificationsUserActions();
        if (statesToAdd != null) {
            states.putAll(statesToAdd);
        }
        if (statesToRemove != null) {
            for (Map.Entry<String, String> toRemove : statesToRemove.entrySet()) {
                // An entry is removed only if its stored value equals the given one. With stored
                // n1=CLICKED, removing n1=SEEN keeps it, while removing n1=CLICKED deletes it;
                // unknown ids are ignored.
                if (states.containsKey(toRemove.getKey()) && states.get(toRemove.getKey()).equals(toRemove.getValue())) {
                    states.remove(toRemove.getKey());
                }
            }
        }
        this.settings.setPushNotificationsUserActions(states);
    }

    public static final NotificationStateStore get(Injector injector) {
        return (NotificationStateStore) BindingDispatcher.getBinding(ServiceBindings.notificationStateStore, injector);
    }

    /**
     * Uses the same lazy double-checked creation as NotificationPoster.getInstance, and a null
     * guard leaves the field unset.
     */
    public static final NotificationStateStore getInstance(Injector injector) {
        if (sInstance == null) {
            synchronized (NotificationStateStore.class) {
                InitializationGuard guard = InitializationGuard.enter(sInstance, injector);
                if (guard != null) {
                    try {
                        Injector i = injector.getScopedInjector();
                        sInstance = new NotificationStateStore(ServiceLocator.getSettings(i));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return sInstance;
    }
}
