/*
 * Parsed promo recommendation. All three keys are required: a missing key makes the JSON getter
 * throw JSONException instead of yielding a partly filled result.
 */
package com.facebook.iorg.common.upsell.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promo the server recommends to buy.
 */
public class ZeroRecommendedPromoResult {
  public final String promoId;
  public final String title;
  public final String description;

  ZeroRecommendedPromoResult(String promoId, String title, String description) {
    this.promoId = promoId;
    this.title = title;
    this.description = description;
  }

  public static ZeroRecommendedPromoResult fromJson(JSONObject json) throws JSONException {
    return new ZeroRecommendedPromoResult(
        json.getString("promo_id"), json.getString("title"), json.getString("description"));
  }
}
