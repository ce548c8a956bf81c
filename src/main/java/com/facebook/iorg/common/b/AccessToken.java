package com.facebook.iorg.common.b;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an fbs_access_token and its expiration date
 */
public class AccessToken {
  /**
   * Tokens within one unit of expiry (d(1)), in milliseconds via c(), count as needing refresh.
   */
  private static final com.facebook.common.time.e refreshMargin = com.facebook.common.time.e.d(1L);
  private final String accessToken;
  private final Date expiration;

  public AccessToken(String token, Date expiration) {
    this.accessToken = token;
    // Defensive clone
    this.expiration = (Date) expiration.clone();
  }

  /**
   * The expiration period is in the unit of e.b (the same unit as retryDelay), counted from local
   * time now. For example, 10 means now plus e.b(10) milliseconds.
   */
  public static AccessToken fromJson(JSONObject json) throws JSONException{
    String token = json.getString("fbs_access_token");
    long expirationPeriod = json.getLong("expiration_period");
    long now = com.facebook.common.time.d.a().b();
    Date expiration = new Date(now + com.facebook.common.time.e.b(expirationPeriod).c());
    return new AccessToken(token, expiration);
  }

  public boolean isNotExpired() {
    return com.facebook.common.time.d.a().b() < expiration.getTime();
  }

  /**
   * Whether the token is still valid but close enough to expiry that it
   * should be refreshed.
   */
  public boolean needsRefresh() {
    // False once expired, so callers must check validity separately.
    return isNotExpired() && (expiration.getTime() - com.facebook.common.time.d.a().b()
        < refreshMargin.c());
  }

  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Returns a copy so callers cannot change this token's expiry.
   */
  public Date getExpiration() {
    return (Date) expiration.clone();
  }
}
