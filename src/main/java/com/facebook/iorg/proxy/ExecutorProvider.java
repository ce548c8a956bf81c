package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;
import com.google.a.g.a.ap;
import com.google.a.g.a.ba;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Supplies the executor that proxy sessions run on.
 */
@ComponentScope
public class ExecutorProvider extends BaseComponent {
  @ProxyExecutor
  static ap newListeningExecutor() {
    // An unbounded cached pool, so each session can get its own thread.
    return ba.a(Executors.newCachedThreadPool());
  }

  /**
   * Each call returns a new pool; the injector argument is not used.
   */
  public static final ap provideListeningExecutor(Injector inj) {
    return ExecutorProvider.newListeningExecutor();
  }

  public static final ExecutorService provideExecutorService(Injector c) {
    return (ExecutorService) BindingDispatcher.getBinding(ServiceKeys.executorServiceKey, c);
  }
}
