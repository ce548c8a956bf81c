/*
 * Supplies the proxy's executors: a listening executor built over a new cached thread pool, and a
 * plain ExecutorService fetched from the injector by its ProxyExecutor-qualified key.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@ComponentScope
public class ExecutorProvider extends BaseComponent {
  @ProxyExecutor
  static ListeningExecutorService newListeningExecutor() {
    return MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
  }

  /**
   * Ignores the injector, so every caller gets a separate pool.
   */
  public static final ListeningExecutorService provideListeningExecutor(Injector inj) {
    return ExecutorProvider.newListeningExecutor();
  }

  public static final ExecutorService provideExecutorService(Injector c) {
    return (ExecutorService) BindingDispatcher.getBinding(ServiceKeys.executorServiceKey, c);
  }
}
