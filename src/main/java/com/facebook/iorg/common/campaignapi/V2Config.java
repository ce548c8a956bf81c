/*
 * Groups three optional v2 settings: search provider, service URIs and sticky-header mode cards.
 * Each is parsed from its own sub-object when present, and the parser later stores each one
 * separately.
 */
package com.facebook.iorg.common.campaignapi;

import com.facebook.iorg.common.config.ModeCards;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.iorg.common.config.ServiceUris;
import com.google.common.base.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class V2Config {
  public final Optional<SearchProvider> searchConfig;
  public final Optional<ServiceUris> uriConfig;
  public final Optional<ModeCards> stickyHeader;

  public V2Config(
      SearchProvider searchConfig,
      ServiceUris uriConfig,
      ModeCards stickyHeader) {
    this.searchConfig = Optional.fromNullable(searchConfig);
    this.uriConfig = Optional.fromNullable(uriConfig);
    this.stickyHeader = Optional.fromNullable(stickyHeader);
  }

  /**
   * A sub-parser runs only when its key holds a JSON object. A missing key, or a value that is not
   * an object, leaves that setting absent. For example, JSON with only "uris" gives absent
   * searchConfig and stickyHeader.
   */
  public static V2Config fromJson(JSONObject json) throws JSONException {
    JSONObject searchConfigJson = json.optJSONObject("search_config");
    SearchProvider searchConfig = (searchConfigJson == null) ? null : SearchProvider.fromJson(searchConfigJson);

    JSONObject serviceUriConfigJson = json.optJSONObject("uris");
    ServiceUris uriConfig = (serviceUriConfigJson == null) ? null : ServiceUris.fromJson(serviceUriConfigJson);

    JSONObject stickyHeaderJson = json.optJSONObject("sticky_header");
    ModeCards stickyHeader = (stickyHeaderJson == null) ? null : ModeCards.fromJson(stickyHeaderJson);

    return new V2Config(searchConfig, uriConfig, stickyHeader);
  }
}
