package com.facebook.di;

/**
 * Placeholder provider that fails on any use before injection completes.
 */
final class ThrowingProvider implements javax.a.b_2 {
    @Override
  public Object a() {
    // Never returns normally; the call always throws.
    return LocalInjector.failLocalInjection();
  }
}
