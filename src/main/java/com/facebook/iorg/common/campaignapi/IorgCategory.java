/*
 * Holds a category's id, names, colors and icon URLs parsed from JSON. Only the original JSON text
 * is parceled, and fromJson parses it again on read. Equality and hashing use the id alone.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.iorg.common.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IorgCategory implements Parcelable {
  public final String id;
  public final String name;
  /**
   * Read from its own JSON key and stored as sent; this class does not derive it from name.
   */
  public final String uppercaseName;
  public final String color;
  public final String pressedColor;
  public final String iconUrl;
  public final String transparentIconUrl;

  /**
   * Serialized form written by writeToParcel and parsed again by readFromParcel.
   */
  private final String rawJson;

  public IorgCategory(String rawJson, String id, String name, String uppercaseName, String color,
                      String pressedColor, String iconUrl, String transparentIconUrl) {
    this.rawJson = rawJson;
    this.id = id;
    this.name = name;
    this.uppercaseName = uppercaseName;
    this.color = color;
    this.pressedColor = pressedColor;
    this.iconUrl = iconUrl;
    this.transparentIconUrl = transparentIconUrl;
  }

  /**
   * Every field is required; a missing key makes getString throw JSONException.
   */
  public static IorgCategory fromJson(JSONObject json) throws JSONException {
    return new IorgCategory(
        json.toString(),
        json.getString("id"),
        json.getString("name"),
        json.getString("uppercase_name"),
        json.getString("color"),
        json.getString("pressed_color"),
        json.getString("icon_url"),
        json.getString("transparent_icon_url"));
  }

  /**
   * Logs and returns null when the stored text fails to parse, instead of throwing.
   */
  static IorgCategory readFromParcel(Parcel in) {
    String json = in.readString();
    try {
      return IorgCategory.fromJson(new JSONObject(json));
    } catch (JSONException e) {
      AppLog.logError(e, "Error getting category from parcel");
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new IorgCategoryCreator();

  @Override
  public boolean equals(Object object)
  {
    // Only the id is compared, so two categories with the same id but different colors are equal.
    // Two null ids are also equal.
    if (object instanceof IorgCategory) {
      IorgCategory that = (IorgCategory) object;
      return (this.id == null) ? (that.id == null) : this.id.equals(that.id);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the id alone to match equals; a null id hashes to 0.
    return (this.id == null) ? 0 : this.id.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw JSON is written; readFromParcel rebuilds every field from it.
    dest.writeString(rawJson);
  }
}
