/*
 * Obtains, caches and refreshes an access token for the current campaign. getTokenAsync returns
 * the cached unexpired token, or a future from startFetch, which runs TokenFetchCallable on the
 * background executor and shares one in-flight fetch through pendingFetch until ClearTokenRunnable
 * resets it. That fetch calls fetchTokenFromServer, which requests the campaign URL, parses the
 * JSON reply and stores the token. A loaded campaign, or a token near expiry, starts
 * fetchTokenWithRetries, whose TokenFetchCallback reschedules failed fetches after retryDelay.
 */
package com.facebook.iorg.common.b;

import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CampaignListener;
import com.facebook.iorg.common.CampaignStatusApi;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.ServiceIds;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonWrappedException;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Responsible for fetching and storing the H Access Token.
 */
@javax.inject.Singleton
public class AuthTokenManager extends BaseApiClient implements CampaignListener {
  /**
   * Wait between failed fetch attempts.
   */
  static final com.facebook.common.time.Duration retryDelay = com.facebook.common.time.Duration.seconds(10L);
  /* package */ final ListeningScheduledExecutorService backgroundExecutor;
  /* package */ final CampaignStatusApi config;
  /**
   * Volatile so the unsynchronized null check in getInstance sees a fully published instance.
   */
  private static volatile AuthTokenManager instance;
  private final SettingsStore tokenStore;
  private final NetworkStatusChecker connectivity;
  /**
   * In-memory copy of the stored token; filled lazily by getCachedToken and reset when the token
   * expires or is cleared.
   */
  private AccessToken cachedToken;
  /**
   * The fetch in flight, or null; set by startFetch and reset by ClearTokenRunnable when that
   * fetch completes, fails or is cancelled.
   */
  ListenableFuture pendingFetch;

  public AuthTokenManager(
      AccessChecker accessChecker,
      RequestSender requestSender,
      SettingsStore tokenStore,
      InstallIdManager installIdManager,
      CompositeKey compositeKey,
      LocaleManager localeManager,
      NetworkStatusChecker connectivity,
      @ForBackgroundExecutor ListeningScheduledExecutorService backgroundExecutor,
      CampaignStatusApi config) {
    super(
        accessChecker,
        requestSender,
        tokenStore,
        installIdManager,
        compositeKey,
        localeManager);
    this.tokenStore = tokenStore;
    this.connectivity = connectivity;
    this.backgroundExecutor = backgroundExecutor;
    this.config = config;
  }

  /**
   * Retrieves an instance of AuthTokenManager.  The instance is created
   * if necessary.
   */
  public static final AuthTokenManager getInstance(Injector injector) {
    // Double-checked creation. The guard from InitializationGuard.enter may be null, and the scoped injector is
    // released in finally even if construction throws.
    if (instance == null) {
      synchronized (AuthTokenManager.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        // With no guard nothing is built here, and the current instance, which may still be null,
        // is returned.
        if (guard != null) {
          try {
            Injector scopedChild = injector.getScopedInjector();
            instance = new AuthTokenManager(
                ServiceLocator.getAccessChecker(scopedChild),
                ServiceLocator.getRequestSender(scopedChild),
                ServiceLocator.getSettings(scopedChild),
                InstallIdManager.fromScope(scopedChild),
                ServiceLocator.getCompositeKey(scopedChild),
                LocaleManager.fromScope(scopedChild),
                NetworkStatusChecker.fromScope(scopedChild),
                ServiceLocator.getFutureExecutor(scopedChild),
                CampaignStatusApi.getProvided(scopedChild));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  /* package */ void fetchTokenWithRetries(int retriesLeft) {
    AccessToken token = getCachedToken();
    // Fetches only while no unexpired token is cached or it is within a minute of expiry; each
    // retry checks again, so a retry after another fetch succeeded does nothing.
    if (token == null || token.needsRefresh()) {
      // From retryFetch the count starts at 3: failures at 3, 2 and 1 each schedule another call
      // with one less, and a failure at 0 is logged, so at most four attempts.
      Futures.addCallback(startFetch(null), new TokenFetchCallback(this, retriesLeft), MoreExecutors.directExecutor());
    }
  }

  private synchronized void storeToken(AccessToken token) {
    tokenStore.setAuthenticationAccessKey(token.getAccessToken());
    tokenStore.setAuthenticationExpiration(token.getExpiration());
    cachedToken = token;
  }

  /**
   * Returns the instance bound under {@code ServiceIds.TOKEN_STORE_ID}.
   */
  public static final AuthTokenManager lookupInstance(Injector injector) {
    return (AuthTokenManager) BindingDispatcher.getBinding(
        ServiceIds.TOKEN_STORE_ID, injector);
  }

  private ListenableFuture startFetch(Map extraData) {
    ListenableFuture currentFetch = pendingFetch;
    // A second caller while a fetch runs receives the same future instead of starting a new
    // request.
    if (currentFetch == null) {
      currentFetch = backgroundExecutor.submit(new TokenFetchCallable(this, extraData));
      pendingFetch = currentFetch;
      // The direct-executor listener clears pendingFetch on whatever thread completes the future,
      // or at once if it is already done.
      currentFetch.addListener(
          new ClearTokenRunnable(this),
          MoreExecutors.directExecutor());
    }
    return currentFetch;
  }

  private void retryFetch() {
    fetchTokenWithRetries(3);
  }

  /**
   * Fetches the token from the server, caches it, and returns it
   */
  public AccessToken fetchTokenFromServer(Optional assertionData, Optional campaignUrl)
      throws CommonWrappedException {
    AccessToken token = null;
    // With no network or no campaign URL no request is made and null is returned, which callers
    // see as a successful fetch with no token.
    if (connectivity.isNetworkAvailable() && campaignUrl.isPresent()) {
      try {
        AppLog.log("TRYING TO GO TO H. Url=%s", campaignUrl.get());
        Uri.Builder uriBuilder = Uri.parse((String) campaignUrl.get()).buildUpon();
        if (assertionData.isPresent()) {
          uriBuilder.appendQueryParameter(
              "extra_validation_data",
              new JSONObject((Map) assertionData.get()).toString());
        }
        uriBuilder.appendQueryParameter("dl",
            String.valueOf(!tokenStore.isDlFlagSet()));
        String responseText = executeRequest(uriBuilder);
        JSONTokener tokener = new JSONTokener(responseText);
        // Skips any text before the first brace so a prefix ahead of the JSON object does not
        // break parsing.
        tokener.skipTo('{');
        JSONObject response = new JSONObject(tokener);
        checkForErrors(response);
        token = AccessToken.fromJson(response);
        storeToken(token);
      } catch (JSONException | IOException | IndexOutOfBoundsException
               | CommonException e) {
        // Parse, I/O, index and CommonException failures all leave as this one wrapped type, which
        // fails the fetch future and lets TokenFetchCallback retry.
        throw new CommonWrappedException(e);
      }
    }
    return token;
  }

  /**
   * Cancels any pending fetch and starts a new one
   */
  public synchronized ListenableFuture refreshToken(Map assertionData) {
    ListenableFuture currentFetch = pendingFetch;
    if (currentFetch != null) {
      // Cancelling completes the future, which runs ClearTokenRunnable directly and empties
      // pendingFetch, so startFetch submits a fresh fetch.
      currentFetch.cancel(false);
    }
    return startFetch(assertionData);
  }

  public synchronized void clearToken() {
    // Only the key is cleared; with an empty key getCachedToken no longer rebuilds a token from
    // the stored expiration.
    tokenStore.setAuthenticationAccessKey(null);
    cachedToken = null;
  }

  @Override
  public void onCampaignLoaded(Locale locale, CampaignResponse config) {
    retryFetch();
  }

  @Override
  public void onCampaignFailed(Locale locale, Throwable thrown) {
  }

  /**
   * Returns a cached token, if one exists, otherwise returns null
   */
  public synchronized AccessToken getCachedToken() {
    if (cachedToken == null) {
      String tokenString = tokenStore.getAuthenticationAccessKey();
      Date expiration = tokenStore.getAuthenticationExpiration();
      // A token is rebuilt from the store only when the key is non-empty and an expiration is
      // stored.
      if (!Strings.isNullOrEmpty(tokenString) && expiration != null) {
        cachedToken = new AccessToken(tokenString, expiration);
      }
    }
    // blow away the cache if its no longer valid
    if (cachedToken != null && !cachedToken.isNotExpired()) {
      // Only the memory copy is dropped; the store keeps the expired values, which the next call
      // reloads and drops again.
      cachedToken = null;
    }
    return cachedToken;
  }

  /**
   * Returns a future for the cached token, fetching one if there is none
   */
  public synchronized ListenableFuture getTokenAsync() {
    AccessToken token = getCachedToken();
    if (token != null) {
      /* refresh the token in the background when it is close to expiry */
      if (token.needsRefresh()) {
        retryFetch();
      }
      return Futures.immediateFuture(token);
    } else {
      return startFetch(null);
    }
  }
}
