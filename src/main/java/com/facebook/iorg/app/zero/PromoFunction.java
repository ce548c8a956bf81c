/*
 * Async step that takes the access token produced by the previous future and starts the manager's
 * background promo buy with the stored parameters, returning that buy's future.
 */
package com.facebook.iorg.app.zero;

import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.AsyncFunction;

class PromoFunction implements AsyncFunction {

  final ZeroPromoManager owner;
  final ZeroPromoParams params;

  PromoFunction(ZeroPromoManager owner, ZeroPromoParams params) {
    this.owner = owner;
    this.params = params;
  }

  public ListenableFuture fetch(final AccessToken input) {
    return owner.buyPromoAsync(input, params);
  }

  @Override
  public ListenableFuture apply(Object input) {
    return this.fetch((AccessToken) input);
  }

}
