/*
 * Maps the server's type string to a constant. fromTypeString scans all values and falls back to
 * UNKNOWN for unmatched or null input.
 */
package com.facebook.iorg.app.notifications.api;

public enum NotificationType {
  GENERAL("general"), UNKNOWN("unknown");

  public final String type;

  private NotificationType(String type) {
    this.type = type;
  }

  public static NotificationType fromTypeString(String typeStr) {
    for (NotificationType t : NotificationType.values()) {
      if (t.type.equals(typeStr)) {
        return t;
      }
    }
    return UNKNOWN;
  }
}
