/*
 * User action states per notification; value is the string saved in settings.
 */
package com.facebook.iorg.app.notifications;

public enum NotificationState {
    UNKNOWN("UNKNOWN"),
    SEEN("SEEN"),
    CLICKED("CLICKED");

    public final String value;

    private NotificationState(String name) {
        this.value = name;
    }
}
