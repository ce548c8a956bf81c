/*
 * Holds the binding ids for LocaleAware, LocaleController and LocaleManager. Each id is a
 * predefined constant when FeatureFlags.ENABLED is set, and otherwise is derived from the class's
 * Guice key.
 */
package com.facebook.w.locale;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.inject.Key;

public final class LocaleConstants {
    public static final int localeAwareId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_AWARE : ComponentIds.idOf(Key.get(LocaleAware.class)));
    public static final int localeControllerId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_CONTROLLER : ComponentIds.idOf(Key.get(LocaleController.class)));
    public static final int localeManagerId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_MANAGER : ComponentIds.idOf(Key.get(LocaleManager.class)));
}
