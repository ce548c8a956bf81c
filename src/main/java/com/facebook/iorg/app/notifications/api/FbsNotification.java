/*
 * Holds one notification, built from a JSON object, and lets it pass between Android components as
 * a Parcelable. fromJson and writeToParcel handle the same five fields. The Parcel constructor
 * must read them back in the order writeToParcel writes them: type string, id, title, message,
 * then the image URL as a nullable value.
 */
package com.facebook.iorg.app.notifications.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FbsNotification implements Parcelable {
  public final NotificationType type;
  public final String id;
  public final String title;
  public final String message;
  public final Optional<String> imageUrl;

  public FbsNotification(NotificationType type, String id, String title, String message,
      Optional<String> imageUrl) {
    super();
    this.type = type;
    this.id = id;
    this.title = title;
    this.message = message;
    this.imageUrl = imageUrl;
  }

  public FbsNotification(Parcel in) {
    // The type travels as its string, so a string that matches no constant reads back as UNKNOWN.
    this.type = NotificationType.fromTypeString(in.readString());
    this.id = in.readString();
    this.title = in.readString();
    this.message = in.readString();
    this.imageUrl = readImageUrl(in);
  }

  /**
   * A missing type, id, title or message key throws JSONException. image_url is the only optional
   * key, and when it is absent the Optional is absent.
   */
  public static FbsNotification fromJson(JSONObject json) throws JSONException {
    return new FbsNotification(
        NotificationType.fromTypeString(json.getString("type")),
        json.getString("id"),
        json.getString("title"),
        json.getString("message"),
        Optional.fromNullable(json.optString("image_url", null)));
  }

  private Optional<String> readImageUrl(Parcel in) {
    return Optional.fromNullable((String) in.readValue(String.class.getClassLoader()));
  }

  public static final Parcelable.Creator<FbsNotification> CREATOR =
      new FbsNotificationCreator();

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.type.type);
    dest.writeString(this.id);
    dest.writeString(this.title);
    dest.writeString(this.message);
    // An absent URL is written as null, and readImageUrl turns that null back into an absent
    // Optional.
    dest.writeValue(this.imageUrl.orNull());
  }

  static FbsNotification fromParcel(Parcel in) {
    return new FbsNotification(in);
  }
}
