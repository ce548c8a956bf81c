/*
 * Keeps the landing, home, settings, upsell and proxy URIs a service uses. They come from JSON,
 * where only the landing URI is optional, or from fromPreferences, which logs that none were
 * stored and derives defaults from the settings store's optional sandbox name. The upsell URI is a
 * template whose query values are placeholders, and fillTemplate swaps them for the current mode,
 * the target mode and a reason. getStartUri prefers the landing URI over the home URI.
 */
package com.facebook.iorg.common.config;

import android.net.Uri;

import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the uris used in v2 services
 */
public final class ServiceUris {
  private final Uri landingUri;
  private final Uri homeUri;
  private final Uri settingsUri;
  private final Uri upsellUri;
  private final Uri proxyUri;

  public ServiceUris(Uri landingUri, Uri homeUri, Uri settingsUri, Uri upsellUri, Uri proxyUri) {
    this.landingUri = landingUri;
    this.homeUri = homeUri;
    this.settingsUri = settingsUri;
    this.upsellUri = upsellUri;
    this.proxyUri = proxyUri;
  }

  /**
   * The defaults have no landing URI, so getStartUri returns the home URI.
   */
  public static ServiceUris fromPreferences(
      final ErrorLogger errorLogger,
      final SettingsStore settingsStore) {
    errorLogger.logError("v2Uris", "No v2 Uris on preferences");
    return new ServiceUris(
        null,
        Uri.parse(buildBaseUrl(settingsStore)),
        Uri.parse(buildOptionsUrl(settingsStore)),
        buildUpsellUrl(settingsStore),
        Uri.parse(buildProxyUrl(settingsStore)));
  }

  public static ServiceUris fromJson(JSONObject json) throws JSONException {
    Uri landingUri = json.has("landing") ? Uri.parse(json.getString("landing")) : null;
    Uri homeUri = Uri.parse(json.getString("home"));
    Uri settingsUri = Uri.parse(json.getString("settings"));
    Uri upsellUri = Uri.parse(json.getString("upsell"));
    Uri proxyUri = Uri.parse(json.getString("proxy"));

    return new ServiceUris(landingUri, homeUri, settingsUri, upsellUri, proxyUri);
  }

  private static String buildBaseUrl(SettingsStore settingsStore) {
    Optional<String> extraTld = settingsStore.getDogfoodSandbox();

    return String.format(Locale.US, "https://0%s.%s/",
        extraTld.isPresent() ? "." + extraTld.get() : "",
        "freebasics.com");
  }

  private static String buildOptionsUrl(SettingsStore settingsStore) {
    return buildBaseUrl(settingsStore) + "options";
  }

  /**
   * Replaces the base path with upsells and adds backuri, continueuri and why parameters, which
   * hold the three placeholders fillTemplate looks for.
   */
  private static Uri buildUpsellUrl(SettingsStore settingsStore) {
    return Uri.parse(buildBaseUrl(settingsStore)).buildUpon()
        .path("upsells")
        .appendQueryParameter("backuri", "__TEMPLATE_VAR_CURRENT__")
        .appendQueryParameter("continueuri", "__TEMPLATE_VAR_TARGET__")
        .appendQueryParameter("why", "__TEMPLATE_VAR_REASON__")
        .build();
  }

  /**
   * Applies the same sandbox rule as buildBaseUrl, on the get_http path.
   */
  private static String buildProxyUrl(SettingsStore settingsStore) {
    Optional<String> extraTld = settingsStore.getDogfoodSandbox();

    return String.format(Locale.US, "https://0%s.freebasics.com/get_http",
        extraTld.isPresent() ? "." + extraTld.get() : "");
  }

  /**
   * Walks the upsell query pairs. It puts currentMode, targetMode or reason in place of the
   * matching placeholder, compared without regard to case, and copies other values unchanged. With
   * the default template, fillTemplate("free_mode", "paid_mode", r) gives backuri=free_mode,
   * continueuri=paid_mode and why=r.
   */
  public String fillTemplate(String currentMode, String targetMode, String reason) {
    String encodedQuery = upsellUri.getEncodedQuery();

    Uri.Builder builder = upsellUri.buildUpon().clearQuery();
    for (String queryParamKeyValue : encodedQuery.split("&")) {
      String[] queryParamKeyValueSplit = queryParamKeyValue.split("=");
      // Each pair must split into exactly two parts on "=", so an empty value or an extra "="
      // throws IllegalStateException.
      Preconditions.checkState(queryParamKeyValueSplit.length == 2, "Bad query format");

      String queryParamKey = queryParamKeyValueSplit[0];
      String queryParamValue = queryParamKeyValueSplit[1];

      if ("__TEMPLATE_VAR_CURRENT__".equalsIgnoreCase(queryParamValue)) {
        builder.appendQueryParameter(queryParamKey, currentMode);
      } else if ("__TEMPLATE_VAR_TARGET__".equalsIgnoreCase(queryParamValue)) {
        builder.appendQueryParameter(queryParamKey, targetMode);
      } else if ("__TEMPLATE_VAR_REASON__".equalsIgnoreCase(queryParamValue)) {
        builder.appendQueryParameter(queryParamKey, reason);
      } else {
        builder.appendQueryParameter(queryParamKey, queryParamValue);
      }
    }

    return builder.build().toString();
  }

  /**
   * Leaves out landing when it is null, matching the optional key that fromJson reads.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    if (landingUri != null) {
      json.put("landing", landingUri.toString());
    }
    json.put("home", homeUri.toString());
    json.put("settings", settingsUri.toString());
    json.put("upsell", upsellUri);
    json.put("proxy", proxyUri.toString());

    return json;
  }

  public Uri getStartUri() {
    return landingUri != null ? landingUri : homeUri;
  }

  public Uri getHomeUri() {
    return homeUri;
  }

  public Uri getSettingsUri() {
    return settingsUri;
  }

  public Uri getProxyUri() {
    return proxyUri;
  }
}
