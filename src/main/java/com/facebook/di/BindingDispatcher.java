/*
 * Routes a binding id to its module: bits 11 to 15 pick the module, and only module 0, handled by
 * BindingFactory, exists; higher bits are never read.
 */
package com.facebook.di;

import com.facebook.inject.Injector;

public final class BindingDispatcher {

    public static Object getBinding(int bindingId, Injector injector) {
        // Bits 11-15 of the id select the binding module.
        switch ((bindingId >> 11) & 0x1f) {
            case 0:
                return BindingFactory.getBinding(bindingId, injector);
            default:
                throw new IllegalArgumentException("Invalid Static DI binding id");
        }
    }
}
