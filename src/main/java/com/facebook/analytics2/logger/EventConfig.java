/*
 * Names an event for logging; a module, if given, becomes a prefix of the name.
 */
package com.facebook.analytics2.logger;

/** How an event is logged: its name and kind. */
public final class EventConfig {
  public final String name;
  public final EventType type;

  private EventConfig(String name, EventType type) {
    this.name = name;
    this.type = type;
  }

  public static EventConfig create(String module, String name, boolean sampled, EventType type, boolean columnar) {
    // Only name and type are kept; sampled and columnar are dropped. Module "feed" with name
    // "open" gives "feed:open"; a null module gives "open".
    return new EventConfig(module == null ? name : module + ":" + name, type);
  }
}
