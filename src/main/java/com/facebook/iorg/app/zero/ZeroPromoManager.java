/*
 * Client for the promo buy and recommended-promo server calls, built on a base API client that
 * builds URLs and sends requests. Each public call first gets an access-token future from the
 * token manager. On the background executor it then hands the token to a PromoFunction or
 * RecommendedPromoFunction, which submits a callable that builds the URL, adds parameters and
 * token, and runs the request. The callables call back into this class for the URLs, the parameter
 * appending and the request itself. getInstance creates one shared instance lazily.
 */
package com.facebook.iorg.app.zero;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.facebook.iorg.common.upsell.server.PromoApi;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoParams;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Map;

@javax.inject.Singleton
public class ZeroPromoManager extends BaseApiClient implements PromoApi {

  private final AuthTokenManager fbsClient;
  /**
   * Volatile, so threads reading it in the unlocked first check see the instance fully built once
   * it is assigned.
   */
  private static volatile ZeroPromoManager instance;
  /**
   * Runs both the async transform steps and the request callables, keeping network work off the
   * caller's thread.
   */
  private final ListeningExecutorService executor;

  public ZeroPromoManager(
    AccessChecker accessChecker,
    RequestSender requestSender,
    SettingsStore storageManager,
    AuthTokenManager fbsClient,
    InstallIdManager installIdManager,
    CompositeKey compositeKey,
    LocaleManager localeManager,
    @BackgroundExecutorService ListeningExecutorService executor
  ) {
    super(accessChecker, requestSender, storageManager, installIdManager, compositeKey, localeManager);
    this.fbsClient = fbsClient;
    this.executor = executor;
  }

  public static final ZeroPromoManager getInstance(final Injector injector) {
    // The unlocked check skips locking once the instance exists; the lock makes threads that still
    // find it null construct one at a time.
    if (instance == null) {
      synchronized(ZeroPromoManager.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        // A null guard skips construction, and the current value, possibly still null, is
        // returned.
        if (guard != null) {
          try {
          Injector injector_ = injector.getScopedInjector();
            instance = new ZeroPromoManager(
                ServiceLocator.getAccessChecker(injector_),
                ServiceLocator.getRequestSender(injector_),
                ServiceLocator.getSettings(injector_),
                AuthTokenManager.lookupInstance(injector_),
                InstallIdManager.fromScope(injector_),
                ServiceLocator.getCompositeKey(injector_),
                LocaleManager.fromScope(injector_),
                ServiceLocator.getBackgroundExecutorService(injector_)
            );
          } finally {
            // In finally, so the guard is released even if a lookup or the constructor throws.
            guard.release();
          }
        }
      }
    }
    
    return instance;
  }
  
  ListenableFuture buyPromoAsync(AccessToken token, ZeroPromoParams params) {
    // Returns at once; the callable runs later on the executor, and its result or CommonException
    // completes the future.
    return this.executor.submit(new PromoBuyCallable(this, params, token));
  }
  
  ListenableFuture fetchRecommendedAsync(AccessToken token, ZeroRecommendedPromoParams params) {
    return this.executor.submit(new RecommendedPromoCallable(this, params, token));
  }
  
  final String getRecommendedPromoUrl() {
    return buildUrl("fbs.mobile.zero.get.recommended.promo");
  }
  
  /**
   * Each entry must map a String key to a String value, or the casts throw ClassCastException. For
   * example, {promo_id=7} yields ...&promo_id=7&fbs_access_token=<token>, with the token always
   * appended last.
   */
  final void addAuthParams(Uri.Builder builder, Map map, AccessToken token) {
    for (Object next : map.entrySet()) {
      builder.appendQueryParameter(
          (String) (((Map.Entry) next).getKey()),
          (String) (((Map.Entry) next).getValue())
      );
    }
    builder.appendQueryParameter("fbs_access_token", token.getAccessToken());
  }

  final String getBuyPromoUrl() {
    return buildUrl("fbs.mobile.zero.buy.promo");
  }
  
  @Override
  public ListenableFuture buyPromo(final ZeroPromoParams params) {
    // The token refresh receives a map holding only the promo id under promo_id; the full promo
    // params go to the buy request later.
    final Map serviceIdMap = new ArrayMap();
    serviceIdMap.put("promo_id", params.getPromoId());
    // When the refreshed token is ready, PromoFunction runs on the executor and submits the buy.
    // The returned future ends with the buy's result, or fails if either the refresh or the buy
    // fails.
    return Futures.transformAsync(this.fbsClient.refreshToken(serviceIdMap), new PromoFunction(this, params), this.executor);
  }

  @Override
  public ListenableFuture fetchRecommendedPromo(final ZeroRecommendedPromoParams params) {
    // Uses getTokenAsync with no parameters instead of refreshToken; its token goes to
    // RecommendedPromoFunction, and failures of either step fail the returned future.
    return Futures.transformAsync(this.fbsClient.getTokenAsync(), new RecommendedPromoFunction(this, params), this.executor);
  }

}
