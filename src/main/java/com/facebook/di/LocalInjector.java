/*
 * Shares two placeholder providers: THROWING_PROVIDER fails every get with
 * LocalInjectionException, while NULL_PROVIDER returns null. failLocalInjection never returns
 * normally.
 */
package com.facebook.di;

import com.facebook.inject.Provider;

public abstract class LocalInjector {
  public static final javax.inject.Provider THROWING_PROVIDER = new ThrowingProvider();

  public static final Provider NULL_PROVIDER = new NullProvider();

  public static Object failLocalInjection() {
    throw new LocalInjectionException(
        "A local injection was attempted before the constructor completed or before injectMe was called.");
  }
}
