/*
 * The kinds of logged event; CLIENT_EVENT is the only one.
 */
package com.facebook.analytics2.logger;

/** Kind of a logged event. */
public enum EventType {
  CLIENT_EVENT
}
