/*
 * Implements MetadataLogger over an analytics2 EventLogger, kept as one lazily built process-wide
 * instance. getInstance builds it from the analytics logger that IorgAppModule resolves through
 * the scoped injector, while getInstanceFromRegistry goes through BindingDispatcher instead.
 */
package com.facebook.iorg.app;

import com.facebook.analytics2.logger.EventLogger;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;

import java.util.Map;

import javax.inject.Singleton;

/**
 * The app's MetadataLogger: events go to the analytics2 event logger, which batches and uploads
 * them.
 */
@Singleton
public class AnalyticsCoordinator extends MetadataLogger {
  private static volatile AnalyticsCoordinator instance;
  private final EventLogger eventLogger;

  public AnalyticsCoordinator(EventLogger eventLogger) {
    this.eventLogger = eventLogger;
  }

  public static final AnalyticsCoordinator getInstance(Injector injector) {
    // This is double-checked locking. The volatile read skips the lock once the instance is built.
    // Under the lock, InitializationGuard.enter checks again and returns null if another thread
    // got there first. The finally block releases the guard's depth even when construction throws.
    if (instance == null) {
      synchronized (AnalyticsCoordinator.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            instance = new AnalyticsCoordinator(IorgAppModule.getAnalyticsLoggerFromRegistry(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final AnalyticsCoordinator getInstanceFromRegistry(Injector injector) {
    return (AnalyticsCoordinator) BindingDispatcher.getBinding(ServiceBindings.lService, injector);
  }

  @Override
  public void logEventWithParams(IorgEvent event, Map<String, String> params) {
    // Each event is sent with its config and with the params map exactly as given.
    eventLogger.logEvent(event.config, params);
  }

  /** Reads the user id from the app's metadata and sends it with the events from now on. */
  public void readMetadata() {
    Integer userId = getUserId();
    // A null id means no user id is known yet, and the logger's user id is left as it was.
    if (userId != null) {
      eventLogger.setUserId(userId.toString());
    }
  }
}
