/*
 * A subscriber names the event class it handles and receives each matching event through onEvent.
 */
package com.facebook.eventbus.core;

/**
 * Receives the posted events of getEventClass and its subclasses.
 */
public abstract class EventSubscriber<E extends Event> {
  public abstract Class<E> getEventClass();

  public abstract void onEvent(E event);
}
