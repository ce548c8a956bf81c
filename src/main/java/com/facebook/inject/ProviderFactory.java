/*
 * Each get on a returned provider asks BindingDispatcher for the id again; the provider keeps no
 * value of its own.
 */
package com.facebook.inject;

import com.facebook.di.BindingDispatcher;

/** Providers over binding ids. */
public final class ProviderFactory {
  private ProviderFactory() {
  }

  public static Provider create(int id, Injector injector) {
    return () -> BindingDispatcher.getBinding(id, injector);
  }
}
