/*
 * Async step that takes the access token from the previous future and starts the manager's
 * background recommended-promo fetch with the stored parameters, returning that fetch's future.
 */
package com.facebook.iorg.app.zero;

import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoParams;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.AsyncFunction;

class RecommendedPromoFunction implements AsyncFunction {

  final ZeroPromoManager owner;
  final ZeroRecommendedPromoParams params;

  RecommendedPromoFunction(ZeroPromoManager owner, ZeroRecommendedPromoParams params) {
    this.owner = owner;
    this.params = params;
  }

  public ListenableFuture fetch(final AccessToken input) {
    return owner.fetchRecommendedAsync(input, params);
  }

  @Override
  public ListenableFuture apply(Object input) {
    return this.fetch((AccessToken) input);
  }

}
