/*
 * Gives three ways to reach settings holders: a Provider for the EXTRA_ID binding, a direct
 * binding lookup for EXTRA_ID, and one lazily created shared instance guarded by the injector's
 * initialization guard.
 */
package com.facebook.iorg.common.settings;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Provider;
import com.facebook.inject.ProviderFactory;
import com.facebook.iorg.common.ServiceIds;
import com.facebook.settings.base.BaseHolder;

import javax.inject.Singleton;

@Singleton
public class SettingsHolder extends BaseHolder {

  /**
   * volatile so a thread that reads it outside the lock sees a fully built object.
   */
  private static volatile SettingsHolder instance;
  public static final Provider loadConfig(Injector injector) {
    return ProviderFactory.create(ServiceIds.EXTRA_ID, injector);
  }

  public static final SettingsHolder fetchConfig(Injector injector) {
    return (SettingsHolder) BindingDispatcher.getBinding(ServiceIds.EXTRA_ID, injector);
  }
  // Lazily creates the single instance under the injector's initialization guard.
  public static final SettingsHolder getInstance(Injector injector) {
    // This first check skips locking once the instance exists; the guard inside decides whether
    // one is created.
    if (instance == null) {
      synchronized (SettingsHolder.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        // When enter returns null, nothing is created, and the current value, which may still be
        // null, is returned.
        if (guard != null) {
          try {
            injector.getScopedInjector();
            instance = new SettingsHolder();
          } finally {
            // Released in finally so the guard is freed even if construction throws.
            guard.release();
          }
        }
      }
    }
    return instance;
  }

}
