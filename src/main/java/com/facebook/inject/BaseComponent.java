/*
 * Wraps an injector and forwards getScopedInjector and getContext to it, so both of those calls
 * need an instance built with the one-argument constructor and a non-null injector.
 */
package com.facebook.inject;

import android.content.Context;

/**
 * Base of modules (no injector: static methods only) and of factories that resolve their
 * dependencies through the injector they were given.
 */
public class BaseComponent extends Injector {
  private final Injector injector;

  public BaseComponent() {
    this(null);
  }

  public BaseComponent(Injector injector) {
    this.injector = injector;
  }

  @Override
  public Injector getScopedInjector() {
    return injector.getScopedInjector();
  }

  @Override
  Context getContext() {
    return injector.getContext();
  }
}
