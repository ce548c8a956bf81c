/*
 * Guards a single AppInitializer.initialize call with a static flag. Every instance shares that
 * flag, so the tasks run once per process however many Initializers getProvided creates.
 */
package com.facebook.iorg.common.util;

import android.app.Application;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.lifecycle.init.AppInitializer;

/**
 * Runs the app's start-up tasks once, before the first work that needs them.
 */
public class Initializer {
  private static boolean initialized;
  private final Application application;

  Initializer(Application application) {
    this.application = application;
  }

  public static Initializer getProvided(Injector injector) {
    return new Initializer((Application) ContextProvider.getContext(injector).getApplicationContext());
  }

  public void ensureInitialized() {
    // The class lock makes a second concurrent caller wait until the first finishes. The flag is
    // set only after initialize returns, so if it throws the flag stays false and the next call
    // tries again.
    synchronized (Initializer.class) {
      if (!initialized) {
        AppInitializer.initialize(application);
        initialized = true;
      }
    }
  }
}
