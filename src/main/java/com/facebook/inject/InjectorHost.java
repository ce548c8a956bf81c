/*
 * InjectorRegistry.get casts the application, or its delegate, to this type to reach the injector.
 */
package com.facebook.inject;

/** The application object that owns the root injector. */
public interface InjectorHost {
  InjectorRegistry getInjector();
}
