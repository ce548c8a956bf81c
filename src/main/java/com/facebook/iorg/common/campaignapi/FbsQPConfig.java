/*
 * Describes a promotion card: optional title, required content, a required primary action title,
 * optional secondary title, optional URLs for both actions, and whether it can be dismissed. Like
 * the other Parcelable configs, it keeps the original JSON text and parcels only that.
 * readFromParcel runs the text through fromJson again, so parsing and parceling share one path.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FbsQPConfig implements Parcelable {

  /**
   * The Optional fields are absent when their JSON key is missing, because optString with a null
   * fallback yields null and fromNullable turns that into absent.
   */
  public final Optional<String> title;
  public final String content;
  public final String primaryActionTitle;
  public final Optional<String> secondaryActionTitle;
  public final Optional<String> primaryActionUrl;
  public final Optional<String> secondaryActionUrl;
  public final boolean isDismissible;
  /**
   * Serialized form written by writeToParcel and parsed again on read.
   */
  private final String rawJson;

  public FbsQPConfig(
      String rawJson,
      Optional<String> title,
      String content,
      String primaryActionTitle,
      Optional<String> secondaryActionTitle,
      Optional<String> primaryActionUrl,
      Optional<String> secondaryActionUrl,
      boolean isDismissible) {
    this.title = title;
    this.content = content;
    this.primaryActionTitle = primaryActionTitle;
    this.secondaryActionTitle = secondaryActionTitle;
    this.rawJson = rawJson;
    this.primaryActionUrl = primaryActionUrl;
    this.secondaryActionUrl = secondaryActionUrl;
    this.isDismissible = isDismissible;
  }

  /**
   * content, primary_action_title and is_dismissible are required and throw JSONException when
   * missing. The four remaining keys are optional. For example, JSON holding only the required
   * keys gives absent title, secondary title and both URLs.
   */
  public static FbsQPConfig fromJson(JSONObject json) throws JSONException {
    return new FbsQPConfig(
        json.toString(),
        Optional.fromNullable(json.optString("title", null)),
        json.getString("content"),
        json.getString("primary_action_title"),
        Optional.fromNullable(json.optString("secondary_action_title", null)),
        Optional.fromNullable(json.optString("primary_action_url", null)),
        Optional.fromNullable(json.optString("secondary_action_url", null)),
        json.getBoolean("is_dismissible"));
  }

  /**
   * Returns null after logging if the stored text no longer parses, so code reading these from a
   * Parcel must handle null.
   */
  static FbsQPConfig readFromParcel(Parcel in) {
    String json = in.readString();
    try {
      return FbsQPConfig.fromJson(new JSONObject(json));
    } catch (JSONException e) {
      AppLog.logError(e, "Error getting qp from parcel");
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new FbsQpConfigCreator();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw JSON goes into the Parcel; no field is written separately.
    dest.writeString(rawJson);
  }
}
