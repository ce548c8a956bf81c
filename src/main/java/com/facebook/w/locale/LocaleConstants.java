package com.facebook.w.locale;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.b.f;

public final class LocaleConstants {
    /**
     * Binding ids; the feature flag picks fixed ids or ids derived from the class keys.
     */
    public static final int localeAwareId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_AWARE : ComponentIds.idForKey(f.a(LocaleAware.class)));
    public static final int localeControllerId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_CONTROLLER : ComponentIds.idForKey(f.a(LocaleController.class)));
    public static final int localeManagerId = (FeatureFlags.ENABLED ? ComponentIds.LOCALE_MANAGER : ComponentIds.idForKey(f.a(LocaleManager.class)));
}
