/*
 * Background task for one token fetch: it passes the extra data, null becoming absent, and the
 * config's cached campaign URL to fetchTokenFromServer; the returned token, possibly null, or its
 * wrapped exception becomes the fetch future's outcome.
 */
package com.facebook.iorg.common.b;

import com.facebook.iorg.common.exception.CommonWrappedException;
import com.google.common.base.Optional;

import java.util.Map;
import java.util.concurrent.Callable;

class TokenFetchCallable implements Callable {
  final AuthTokenManager manager;
  final Map extraData;
  TokenFetchCallable(AuthTokenManager manager, Map extraData) {
    this.manager = manager;
    this.extraData = extraData;
  }
  public AccessToken fetchToken() throws CommonWrappedException {
    return manager.fetchTokenFromServer(Optional.fromNullable(extraData), manager.config.getCachedCampaign());
  }
  @Override
  public Object call() throws CommonWrappedException {
    return fetchToken();
  }
}
