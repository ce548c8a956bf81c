/*
 * InjectorRegistry.get unwraps an application through getDelegate before looking for its injector
 * host.
 */
package com.facebook.inject;

/** An Application that hands its work to a delegate object. */
public interface DelegateProvider {
  Object getDelegate();
}
