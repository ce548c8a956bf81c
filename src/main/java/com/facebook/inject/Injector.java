/*
 * By default an injector is its own scoped injector; a subclass that wraps another injector
 * forwards both calls to it.
 */
package com.facebook.inject;

import android.content.Context;

/**
 * Source of bindings: BindingDispatcher builds each id from an injector; singletons are built
 * from its scoped injector.
 */
public abstract class Injector {
  public Injector getScopedInjector() {
    return this;
  }

  abstract Context getContext();
}
