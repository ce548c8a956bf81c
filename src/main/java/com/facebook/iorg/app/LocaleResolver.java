/*
 * Chooses the app locale: the locale string stored in settings, or else the device configuration
 * locale, converted back through LocaleHelper. The instance is created lazily once per process
 * through the same guarded double-checked pattern as other singletons here.
 */
package com.facebook.iorg.app;

import android.content.Context;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.LocaleHelper;
import com.google.common.base.Strings;

import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class LocaleResolver {
    /**
     * Volatile so the first unlocked null check sees a fully built resolver.
     */
    private static volatile LocaleResolver instance = null;
    private final SettingsStore settingsStore;
    private final Context context;

    public LocaleResolver(SettingsStore settingsStore, Context context) {
        this.settingsStore = settingsStore;
        this.context = context;
    }

    /**
     * When the guard is null nothing is built, and the current field value, possibly null, is
     * returned.
     */
    public static final LocaleResolver getInstance(Injector injector) {
        if (instance == null) {
            synchronized (LocaleResolver.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        injector = injector.getScopedInjector();
                        instance = new LocaleResolver(ServiceLocator.getSettings(injector), ContextProvider.getContext(injector));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    public static final LocaleResolver fromInjector(Injector injector) {
        return (LocaleResolver) BindingDispatcher.getBinding(ServiceBindings.LOCALE_RESOLVER, injector);
    }

    /**
     * Both paths end in LocaleHelper.toLocale, so the device locale is round-tripped through its
     * string form and gets the same normalization as a stored value.
     */
    public Locale resolveLocale() {
        String localeString = this.settingsStore.getAppLocale();
        // Fall back to the device locale when no locale is stored.
        if (Strings.isNullOrEmpty(localeString)) {
            localeString = LocaleHelper.toLocaleString(this.context.getResources().getConfiguration().locale);
        }
        return LocaleHelper.toLocale(localeString);
    }
}
