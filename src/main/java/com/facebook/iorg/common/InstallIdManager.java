/*
 * Keeps a random UUID as the install id, stored in the settings' user id. getInstallId creates one
 * when none is stored and returns the stored value, while resetInstallId always replaces it. Both
 * methods are synchronized on the manager, so a read cannot interleave with a reset.
 */
package com.facebook.iorg.common;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;

import java.util.UUID;

import javax.inject.Singleton;

/**
 * The install id (sent as bsid): a random id kept in the settings' user id until it is reset.
 */
@Singleton
public class InstallIdManager {
  /**
   * Volatile for the unlocked first check; the instance is built with the settings from the scoped
   * injector.
   */
  private static volatile InstallIdManager instance;
  private final SettingsStore settings;

  public InstallIdManager(SettingsStore settings) {
    this.settings = settings;
  }

  public static final InstallIdManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (InstallIdManager.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            instance = new InstallIdManager(ServiceLocator.getSettings(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final InstallIdManager fromScope(Injector injector) {
    // Looks up the binding under ServiceIds.ELIGIBILITY_ID and casts it; this method builds
    // nothing itself.
    return (InstallIdManager) BindingDispatcher.getBinding(ServiceIds.ELIGIBILITY_ID, injector);
  }

  public synchronized String getInstallId() {
    if (!settings.getUserId().isPresent()) {
      resetInstallId();
    }
    return settings.getUserId().get();
  }

  public synchronized void resetInstallId() {
    settings.setUserId(UUID.randomUUID().toString());
  }
}
