/*
 * Returns an empty immutable map, so the request adds no parameters of its own.
 */
package com.facebook.iorg.common.upsell.server;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Query parameters of the recommended-promo request: the access token says whom it is for, so
 * none are added.
 */
public class ZeroRecommendedPromoParams {
  public Map getParams() {
    return ImmutableMap.of();
  }
}
