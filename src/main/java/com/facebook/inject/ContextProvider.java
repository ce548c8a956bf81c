/*
 * Static adapters from an injector to a Context: create and createForService return the injector's
 * context as is, while createForApplication and createForProcess return its application context.
 */
package com.facebook.inject;

import android.content.Context;

/** The Context an injector stands for. */
public final class ContextProvider {
  private ContextProvider() {
  }

  public static Context getContext(Injector injector) {
    return injector.getContext();
  }

  public static Context create(Injector injector) {
    return getContext(injector);
  }

  public static Context createForApplication(Injector injector) {
    return getContext(injector).getApplicationContext();
  }

  public static Context createForService(Injector injector) {
    return getContext(injector);
  }

  public static Context createForProcess(Injector injector) {
    return getContext(injector).getApplicationContext();
  }
}
