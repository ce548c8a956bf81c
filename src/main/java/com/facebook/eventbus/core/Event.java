package com.facebook.eventbus.core;

/**
 * Base of the events posted on an event bus.
 */
public abstract class Event {
}
