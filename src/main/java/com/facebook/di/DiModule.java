/*
 * When a binder configures this module, it stores the binder and binds javax.a.e to a
 * ProviderBinding and Injectable to a FactoryBinding, both over the binder's registry. The casts
 * throw ClassCastException unless that registry is an InjectorRegistry.
 */
package com.facebook.di;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.Binder;
import com.facebook.inject.Configurable;
import com.facebook.inject.FactoryBinding;
import com.facebook.inject.Injectable;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.ProviderBinding;

public final class DiModule extends AbstractModule implements Configurable {
    @Override
    public void configure(Binder binder) {
        this.binder = binder;
        bind(javax.a.e.class,
                new ProviderBinding((InjectorRegistry) binder.getRegistry()));
        bind(Injectable.class,
                new FactoryBinding((InjectorRegistry) binder.getRegistry()));
    }
}
