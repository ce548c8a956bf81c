/*
 * Parses a server response into its notifications plus an optional delay before the next fetch.
 * fromJson reads the interval and hands the array to parseNotifications, which builds each item
 * with FbsNotification.fromJson.
 */
package com.facebook.iorg.app.notifications.api;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBatch {
  public final ImmutableList<FbsNotification> notifications;
  public final Optional<Integer> fetchInterval;

  public NotificationBatch(
      ImmutableList<FbsNotification> notifications,
      Optional<Integer> fetchInterval) {
    this.notifications = notifications;
    this.fetchInterval = fetchInterval;
  }

  public static NotificationBatch fromJson(JSONObject json) throws JSONException {
    // optInt yields 0 when the key is missing or cannot be read as a number, and 0 means no
    // interval. So an explicit 0 and an absent key both give an absent Optional, while 300 gives
    // Optional.of(300).
    int fetchIntervalInt = json.optInt("interval_between_notifications_fetch");
    Integer fetchIntervalSec = (fetchIntervalInt == 0) ? null : fetchIntervalInt;
    return new NotificationBatch(
        parseNotifications(json),
        Optional.fromNullable(fetchIntervalSec));
  }

  private static ImmutableList<FbsNotification> parseNotifications(JSONObject json) throws JSONException {
    ImmutableList.Builder<FbsNotification> builder = ImmutableList.builder();

    // A missing notifications key gives an empty list rather than an error. One malformed item,
    // however, throws JSONException and no batch is returned.
    JSONArray array = json.optJSONArray("notifications");

    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.getJSONObject(i);
        builder.add(FbsNotification.fromJson(item));
      }
    }
    return builder.build();
  }
}
