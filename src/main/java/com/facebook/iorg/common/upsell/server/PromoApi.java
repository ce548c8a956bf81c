/*
 * The futures are raw: UpsellDialogFragment tells results apart by type, a
 * ZeroRecommendedPromoResult from fetching and otherwise a ZeroPromoResult.
 */
package com.facebook.iorg.common.upsell.server;

import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Server calls of the promo upsell: each future yields the parsed result.
 */
public interface PromoApi {
  ListenableFuture fetchRecommendedPromo(ZeroRecommendedPromoParams params);

  ListenableFuture buyPromo(ZeroPromoParams params);
}
