/*
 * Coordinates a delayed show across registered listeners. requestShow cancels any queued flush and
 * calls onShowRequested on every listener only on the first request since the last flush, then
 * marks the request pending. scheduleShow arms a two-second delayed flush on the handler. When
 * that flush runs, flushListeners clears the pending mark and calls onDelayedElapsed on every
 * listener. One shared instance is built lazily by getInstance or fetched through the binding
 * registry.
 */
package com.facebook.iorg.app;

import android.os.Handler;

import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.common.time.Duration;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.di.BindingDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

@Singleton
public class DeferredShowScheduler {
  private static final Duration showDelay = Duration.seconds(2L);

  private static volatile DeferredShowScheduler instance;
  private final Runnable flushRunnable = new DelayedFlushRunnable(this);
  private boolean pending = false;
  /**
   * Copy-on-write, so a listener added during a notification loop does not disturb the iteration;
   * duplicates are kept and notified twice.
   */
  private final List<DelayedShowListener> listeners = new CopyOnWriteArrayList<DelayedShowListener>();
  private Handler handler;

  public DeferredShowScheduler(Injector injector) {
    handler = ResourcesProvider.handlerLazy(injector);
  }

  public static final DeferredShowScheduler getInstanceFromRegistry(Injector injector) {
    return (DeferredShowScheduler) BindingDispatcher.getBinding(
      ServiceBindings.deferredShowScheduler,
      injector);
  }

  public static final DeferredShowScheduler getInstance(Injector injector) {
    if (instance == null) {
      synchronized (DeferredShowScheduler.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector scoped = injector.getScopedInjector();
            instance = new DeferredShowScheduler(scoped);
          } finally {
            guard.release();
          }
        }
      }
    }

    return instance;
  }

  final void flushListeners() {
    pending = false;
    for (DelayedShowListener listener : listeners) {
      listener.onDelayedElapsed();
    }
  }

  public void scheduleShow(android.support.v4.app.FragmentActivity fragmentManager) {
    // Removing first keeps a single flush queued: two calls a second apart fire one flush 2000 ms
    // after the second call.
    handler.removeCallbacks(flushRunnable);

    handler.postDelayed(flushRunnable, showDelay.toMillis());
  }

  public void addListener(DelayedShowListener listener) {
    listeners.add(listener);
  }

  public boolean isPending() {
    return pending;
  }

  public void requestShow(android.support.v4.app.FragmentActivity fragmentManager) {
    handler.removeCallbacks(flushRunnable);

    if (!pending) {
      for (DelayedShowListener listener: listeners) {
        listener.onShowRequested(fragmentManager);
      }
    }
    pending = true;
  }

}
