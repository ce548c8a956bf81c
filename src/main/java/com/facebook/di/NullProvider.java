package com.facebook.di;

import com.facebook.inject.NullableProvider;

/**
 * Provider that always yields null instead of failing.
 */
final class NullProvider implements NullableProvider {
    @Override
  public Object get() {
    return null;
  }
}
