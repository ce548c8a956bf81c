/*
 * Resolves the zeroDataBService binding and casts it to ErrorLogger, so a binding of another type
 * fails here with ClassCastException.
 */
package com.facebook.iorg.common.zero;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.zero.logging.ErrorLogger;

/**
 * Lookups of the zero-rating layer's bindings.
 */
public final class ZeroModule {
  private ZeroModule() {
  }

  public static final ErrorLogger getErrorLogger(Injector injector) {
    return (ErrorLogger) BindingDispatcher.getBinding(ServiceBindings.zeroDataBService, injector);
  }
}
