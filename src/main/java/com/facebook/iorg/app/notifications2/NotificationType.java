/*
 * Selects which title, message and button strings TurnOffNotificationsDialog shows.
 */
package com.facebook.iorg.app.notifications2;

public enum NotificationType {
  CONTENT,
  SYSTEM;
}
