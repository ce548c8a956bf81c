/*
 * Carries the id of the promo to buy; getParams puts it under the promo_id key, and a null id
 * makes ImmutableMap.of throw.
 */
package com.facebook.iorg.common.upsell.model;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Query parameters of the buy-promo request.
 */
public class ZeroPromoParams {
  private final String promoId;

  public ZeroPromoParams(String promoId) {
    this.promoId = promoId;
  }

  public String getPromoId() {
    return promoId;
  }

  public Map getParams() {
    return ImmutableMap.of("promo_id", promoId);
  }
}
