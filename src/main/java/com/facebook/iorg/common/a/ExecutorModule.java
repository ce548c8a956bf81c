/*
 * Supplies main-thread executors: a Handler on the main Looper backs a HandlerExecutorService,
 * which Guava's listeningDecorator wraps, while the plain ExecutorService is fetched from the
 * binding under ExecutorKeys.executorServiceKey and cast.
 */
package com.facebook.iorg.common.a;

import android.os.Handler;
import android.os.Looper;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;

/**
 * Module that provides Handler based Executors.
 */
@ComponentScope
public class ExecutorModule extends BaseComponent {

  @ForMainThread
  static ListeningScheduledExecutorService provideMainThreadExecutor() {
    return MoreExecutors.listeningDecorator(new HandlerExecutorService(
        new Handler(Looper.getMainLooper())));
  }

  public static final ListeningScheduledExecutorService provideListeningExecutor(Injector injector) {
    // The injector is unused; each call builds a new Handler and executor over the same main
    // Looper.
    return provideMainThreadExecutor();
  }

  public static final ExecutorService provideExecutorService(Injector injector) {
    return (ExecutorService) BindingDispatcher.getBinding(ExecutorKeys.executorServiceKey, injector);
  }
}
