/*
 * Holds the int binding ids used to look up notification objects, fixed once at class
 * initialization. With the feature flag on they are preset ComponentIds constants, and otherwise
 * each id is derived from the Guice Key of its class.
 */
package com.facebook.iorg.notifications;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.inject.Key;

public final class NotificationsIds {
    public static final int notificationActionsId = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATION_ACTIONS
            : ComponentIds.idOf(Key.get(NotificationActions.class));
    public static final int notificationPlaceholderId = FeatureFlags.ENABLED ? ComponentIds.NOTIFICATIONS_PLACEHOLDER
            : ComponentIds.idOf(Key.get(NotificationsPlaceholder.class));
}
