/*
 * Subscribers are kept once each in a copy-on-write list, so record can iterate while others
 * register or unregister.
 */
package com.facebook.settings.base;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each recorded value, on the recording thread, to the subscribers registered for its class.
 */
public abstract class BaseHolder {
  private final CopyOnWriteArrayList<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

  public void register(EventSubscriber subscriber) {
    subscribers.addIfAbsent(subscriber);
  }

  public void unregister(EventSubscriber subscriber) {
    subscribers.remove(subscriber);
  }

  public void record(Event value) {
    for (EventSubscriber subscriber : subscribers) {
      // Matching uses isInstance, so a subscriber for a superclass also receives subclass events.
      // Subscribers run in the order they registered.
      if (subscriber.getEventClass().isInstance(value)) {
        subscriber.onEvent(value);
      }
    }
  }
}
