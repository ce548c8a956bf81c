package com.facebook.iorg.common.b;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an fbs_access_token and its expiration date
 */
public class AccessToken {
  /**
   * Tokens within one minute of expiry count as needing refresh.
   */
  private static final com.facebook.common.time.Duration refreshMargin = com.facebook.common.time.Duration.minutes(1L);
  private final String accessToken;
  private final Date expiration;

  public AccessToken(String token, Date expiration) {
    this.accessToken = token;
    // Defensive clone
    this.expiration = (Date) expiration.clone();
  }

  /**
   * The expiration period is in seconds (the same unit as retryDelay), counted from local
   * time now. For example, 10 means now plus 10 seconds.
   */
  public static AccessToken fromJson(JSONObject json) throws JSONException{
    String token = json.getString("fbs_access_token");
    long expirationPeriod = json.getLong("expiration_period");
    long now = System.currentTimeMillis();
    Date expiration = new Date(now + com.facebook.common.time.Duration.seconds(expirationPeriod).toMillis());
    return new AccessToken(token, expiration);
  }

  public boolean isNotExpired() {
    return System.currentTimeMillis() < expiration.getTime();
  }

  /**
   * Whether the token is still valid but close enough to expiry that it
   * should be refreshed.
   */
  public boolean needsRefresh() {
    // False once expired, so callers must check validity separately.
    return isNotExpired() && (expiration.getTime() - System.currentTimeMillis()
        < refreshMargin.toMillis());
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
