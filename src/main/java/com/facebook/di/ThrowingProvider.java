package com.facebook.di;

/**
 * javax Provider whose get always throws LocalInjectionException through failLocalInjection.
 */
final class ThrowingProvider implements javax.inject.Provider {
    @Override
  public Object get() {
    return LocalInjector.failLocalInjection();
  }
}
