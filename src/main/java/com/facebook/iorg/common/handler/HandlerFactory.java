/*
 * Supplies a Handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package com.facebook.iorg.common.handler;

import android.os.Handler;
import android.os.Looper;

import com.facebook.di.BindingDispatcher;
import com.facebook.di.ComponentIds;
import com.facebook.inject.Injector;

/**
 * The @MainThread Handler: a Handler on the main looper.
 */
public class HandlerFactory {
  /**
   * Builds a new Handler on each call; getMainHandler instead returns whatever is bound under
   * MAIN_THREAD_HANDLER.
   */
  public static final Handler create(Injector injector) {
    return new Handler(Looper.getMainLooper());
  }

  public static final Handler getMainHandler(Injector injector) {
    return (Handler) BindingDispatcher.getBinding(ComponentIds.MAIN_THREAD_HANDLER, injector);
  }
}
