/*
 * initialize has an empty body, so calling it at start-up, or any number of times, does nothing.
 */
package com.facebook.lifecycle.init;

import android.app.Application;

/**
 * Stand-in for the maker's start-up library, which runs the start-up tasks an app registers with
 * it. Nothing in this app registers one, so there is nothing to run.
 */
public final class AppInitializer {
  private AppInitializer() {
  }

  public static void initialize(Application application) {
  }
}
