/*
 * Parsed reply of an open-platform request: whether the operation succeeded and, when the reply
 * carried one, the open-platform config.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.campaignapi.FbsOpenPlatformConfig;
import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class SwapResult {

  public final boolean succeeded;
  public final Optional openPlatformConfig;

  public SwapResult(boolean succeeded, Optional openPlatformConfig) {
    this.succeeded = succeeded;
    this.openPlatformConfig = openPlatformConfig;
  }

  public static SwapResult fromJson(JSONObject response) throws JSONException {
    // getBoolean throws JSONException when operation_succeeded is missing or not a boolean, so a
    // valid reply must carry it.
    boolean succeeded = response.getBoolean("operation_succeeded");
    FbsOpenPlatformConfig openPlatformConfig = null;
    if(response.has("open_platform_config")) {
      openPlatformConfig = FbsOpenPlatformConfig.fromJson(response.getJSONObject("open_platform_config"));
    }
    // A missing open_platform_config key yields an absent Optional, never null.
    return new SwapResult(succeeded, Optional.fromNullable(openPlatformConfig));
  }
}
