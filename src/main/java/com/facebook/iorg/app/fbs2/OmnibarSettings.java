/*
 * Holds the omnibar's plan mode, cached in memory and backed by the settings store. getInstance
 * lazily builds one shared instance from the scoped injector, while getFromInjector looks the
 * instance up through the binding dispatcher. Reads fill the cache from the store on first use,
 * and writes update the store and the cache together.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.config.PlanMode;

@javax.inject.Singleton
public class OmnibarSettings {
  private final SettingsStore iorgContext;
  private PlanMode state;
  
  public OmnibarSettings(SettingsStore iorgContext) {
    this.iorgContext = iorgContext; 
  }

  /**
   * Declared volatile so that the unsynchronized null check in getInstance sees an instance that
   * another thread has fully built.
   */
  private volatile static OmnibarSettings __instance;

  public static final OmnibarSettings getInstance(Injector injector) {
    if (__instance == null) {
      synchronized (OmnibarSettings.class) {  
        // When the guard comes back null, no instance is built and the method returns whatever
        // __instance holds, which may be null.
        InitializationGuard guard = InitializationGuard.enter(__instance, injector);
        if (guard != null) {
          try {
            Injector applicationInjector = injector.getScopedInjector();
            __instance = new OmnibarSettings(ServiceLocator.getSettings(applicationInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return __instance;
  }

  public static final OmnibarSettings getFromInjector(Injector injector) {
    return (OmnibarSettings) BindingDispatcher.getBinding(ServiceBindings.OMNIBAR_SETTINGS, injector);
  }

  /**
   * The store is read only while the cache is null; after that the cached value is returned.
   */
  public synchronized PlanMode getState() {
    if (state == null) {
      this.state = iorgContext.getFbsModeState();
    }

    return state;
  }

  /**
   * Writes to the store before updating the cache. Both accessors are synchronized on the
   * instance, so a read cannot interleave with a write.
   */
  public synchronized void setState(PlanMode newState) {
    iorgContext.setFbsModeState(newState);
    this.state = newState;
  }

}
