/*
 * Delivers synchronously in registration order, matching with isInstance, so a subscriber for a
 * superclass also receives subclasses. A subscriber that throws stops delivery to the rest.
 */
package com.facebook.iorg.common.zero.events;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's bus for zero-rating events: each posted event goes, on the posting thread, to
 * the subscribers registered for its class.
 */
@javax.inject.Singleton
public class ZeroEventBus {
  private static volatile ZeroEventBus instance;
  private final CopyOnWriteArrayList<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

  /**
   * Lazily creates one process-wide bus with double-checked locking on a volatile field; the
   * injector is not used.
   */
  public static final ZeroEventBus getInstance(Injector injector) {
    if (instance == null) {
      synchronized (ZeroEventBus.class) {
        if (instance == null) {
          instance = new ZeroEventBus();
        }
      }
    }
    return instance;
  }

  public static final ZeroEventBus get(Injector injector) {
    return (ZeroEventBus) BindingDispatcher.getBinding(ServiceBindings.zeroEventService, injector);
  }

  public void register(EventSubscriber subscriber) {
    // addIfAbsent drops a subscriber already present by equals, so registering twice still
    // delivers once.
    subscribers.addIfAbsent(subscriber);
  }

  public void unregister(EventSubscriber subscriber) {
    subscribers.remove(subscriber);
  }

  public void post(Event event) {
    // The copy-on-write iterator walks a snapshot, so registering or unregistering during a post
    // neither throws nor changes this delivery. A null event matches no subscriber.
    for (EventSubscriber subscriber : subscribers) {
      if (subscriber.getEventClass().isInstance(event)) {
        subscriber.onEvent(event);
      }
    }
  }
}
