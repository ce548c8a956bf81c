/*
 * Lazily built singleton that implements LocaleAware and holds a LocaleSettings created from the
 * injector.
 */
package com.facebook.w.locale;

import com.facebook.common.locale.LocaleSettings;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;

@javax.inject.Singleton
public class LocaleManager implements LocaleAware {
    private static volatile LocaleManager instance;
    private final LocaleSettings localeStore;

    public LocaleManager(Injector injector) {
        this.localeStore = LocaleSettings.create(injector);
    }

    /**
     * Built once under the class lock from the scoped injector. A null guard skips construction
     * and returns the field as is. The guard is released even if the constructor throws.
     */
    public static final LocaleManager getInstance(Injector injector) {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        injector = injector.getScopedInjector();
                        instance = new LocaleManager(injector);
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }
}
