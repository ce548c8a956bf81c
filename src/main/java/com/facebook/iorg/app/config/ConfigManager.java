/*
 * Creates the process-wide bug reporter built on AppConfig, a background scheduled executor and a
 * main-thread executor. getInstance builds it lazily, and fromContainer instead casts the binding
 * registered under aFbs2Service.
 */
package com.facebook.iorg.app.config;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.a.ExecutorModule;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForMainThread;
import com.facebook.liblite.bugreporter.BugReporter;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.ExecutorService;

import javax.inject.Singleton;

@Singleton
public class ConfigManager extends BugReporter {
  /**
   * volatile, so the unsynchronized null check in getInstance sees a fully published instance.
   */
  private static volatile ConfigManager instance;

  public ConfigManager(
      AppConfig appConfig,
      @ForBackgroundExecutor ListeningScheduledExecutorService executor,
      @ForMainThread ExecutorService mainExecutor) {

    super(appConfig, executor, mainExecutor);
  }

  /**
   * Adds no extra attachments to reports.
   */
  @Override
  protected void addAttachments(ImmutableList.Builder event) {

  }

  public static final ConfigManager getInstance(Injector injector) {
    // The first check skips the lock once an instance is built. Inside the lock, the guard decides
    // whether to build, and it is released in finally even if construction throws. If enter
    // returns null, nothing is built and the current value, possibly null, is returned.
    if (instance == null) {
      synchronized (ConfigManager.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector container = injector.getScopedInjector();
            instance = new ConfigManager(AppConfig.get(container), ServiceLocator.getFutureExecutor(container), ExecutorModule.provideExecutorService(container));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final ConfigManager fromContainer(Injector injector) {
    return (ConfigManager) BindingDispatcher.getBinding(ServiceBindings.aFbs2Service, injector);
  }

}
