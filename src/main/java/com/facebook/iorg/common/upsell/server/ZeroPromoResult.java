/*
 * Parsed answer to a purchase. The JSON getters throw JSONException when success or message is
 * missing, so both keys are required.
 */
package com.facebook.iorg.common.upsell.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a promo purchase.
 */
public class ZeroPromoResult {
  public final boolean success;
  public final String message;

  ZeroPromoResult(boolean success, String message) {
    this.success = success;
    this.message = message;
  }

  public static ZeroPromoResult fromJson(JSONObject json) throws JSONException {
    return new ZeroPromoResult(json.getBoolean("success"), json.getString("message"));
  }
}
