/*
 * Slots start null; size must exceed every slot index callers pass, and the injector builds
 * whatever a slot lacks.
 */
package com.facebook.inject;

/**
 * Per-object cache of bindings, one slot each, read through InjectorRegistry.getService.
 */
public final class InjectionScope {
  final Object[] slots;
  final Injector injector;

  public InjectionScope(int size, Injector injector) {
    this.slots = new Object[size];
    this.injector = injector;
  }
}
