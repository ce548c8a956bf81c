package com.facebook.di;

import com.facebook.inject.Provider;

/**
 * Provider whose get always returns null; it is shared as LocalInjector.NULL_PROVIDER.
 */
final class NullProvider implements Provider {
    @Override
  public Object get() {
    return null;
  }
}
