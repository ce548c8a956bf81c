/*
 * Holds open-platform limits: the maximum number of services, an optional swap cap and cap period,
 * the swaps already used and the next allowed operation. The original JSON text is kept and is the
 * only thing written to a Parcel. readFromParcel parses it again through fromJson, so a parcel
 * round trip rebuilds every field from the same source.
 */
package com.facebook.iorg.common.campaignapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FbsOpenPlatformConfig implements Parcelable {
  public final int maxServices;
  /**
   * Absent when the JSON had no max_number_of_swaps key.
   */
  public final Optional<Integer> maxSwaps;
  public final Optional<Integer> swapCapPeriodDays;
  public final int numberOfUsedSwaps;
  public final AddServicesStatus nextAllowedOperation;

  /**
   * Serialized form used by writeToParcel; it must stay the full object that fromJson accepts.
   */
  private final String rawJson;

  public FbsOpenPlatformConfig(
      String rawJson,
      int maxServices,
      Integer maxSwaps,
      Integer swapCapPeriodDays,
      int numberOfUsedSwaps,
      AddServicesStatus nextAllowedOperation) {
    this.rawJson = rawJson;
    this.maxServices = maxServices;
    this.maxSwaps = Optional.fromNullable(maxSwaps);
    this.swapCapPeriodDays = Optional.fromNullable(swapCapPeriodDays);
    this.numberOfUsedSwaps = numberOfUsedSwaps;
    this.nextAllowedOperation = nextAllowedOperation;
  }

  /**
   * Three keys are required: max_number_of_services, number_of_used_swaps and
   * next_allowed_operation. The two swap-cap keys are checked with has() and become null, and then
   * absent, when missing. For example, JSON holding only the required keys gives empty maxSwaps
   * and swapCapPeriodDays.
   */
  public static FbsOpenPlatformConfig fromJson(JSONObject json) throws JSONException {
    return new FbsOpenPlatformConfig(
        json.toString(),
        json.getInt("max_number_of_services"),
        json.has("max_number_of_swaps") ? json.getInt("max_number_of_swaps") : null,
        json.has("swap_cap_period_in_days") ? json.getInt("swap_cap_period_in_days") : null,
        json.getInt("number_of_used_swaps"),
        AddServicesStatus.fromString(json.getString("next_allowed_operation")));
  }

  /**
   * On text that fails to parse, this logs the error and returns null instead of throwing, so
   * whatever receives the result from the creator can get null.
   */
  static FbsOpenPlatformConfig readFromParcel(Parcel in) {
    String json = in.readString();
    try {
      return FbsOpenPlatformConfig.fromJson(new JSONObject(json));
    } catch (JSONException e) {
      AppLog.logError(e, "Error getting config from parcel");
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new FbsOpenPlatformConfigCreator();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw JSON is written; readFromParcel rebuilds every field from it.
    dest.writeString(rawJson);
  }
}
