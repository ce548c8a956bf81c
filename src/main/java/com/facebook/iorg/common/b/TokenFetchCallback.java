/*
 * Handles the outcome of a fetch started by fetchTokenWithRetries: success needs no further work,
 * since fetchTokenFromServer already stored any token, while failure either schedules a
 * RetryTokenRunnable after retryDelay or, with no retries left, logs the error.
 */
package com.facebook.iorg.common.b;

import com.facebook.iorg.common.util.AppLog;
import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.TimeUnit;

class TokenFetchCallback implements FutureCallback {
  final AuthTokenManager manager;
  final int retriesLeft;
  TokenFetchCallback(AuthTokenManager manager, int retriesLeft) {
    this.manager = manager;
    this.retriesLeft = retriesLeft;
  }

  public void onTokenFetched(AccessToken result) {
    /* Nothing more to do on success */
  }

  @Override
  public void onSuccess(Object result) {
    onTokenFetched((AccessToken)result);
  }

  @Override
  public void onFailure(Throwable thrown) {
    if (retriesLeft <= 0) {
      // The logged count is fixed at 3, the count retryFetch starts with.
      AppLog.logError(thrown, "couldn't fetch authentication token after %d retries.",
          3);
    } else {
      // Schedule a delayed retry
      manager.backgroundExecutor.schedule(
          new RetryTokenRunnable(this),
          AuthTokenManager.retryDelay.toMillis(), TimeUnit.MILLISECONDS);
    }
  }
}
