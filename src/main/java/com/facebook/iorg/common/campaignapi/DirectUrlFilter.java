/*
 * Reads two lists of URL strings, a whitelist and a blacklist, from a campaign JSON object and
 * keeps them as immutable lists; only parsing is done here, no matching.
 */
package com.facebook.iorg.common.campaignapi;

import com.google.common.collect.ImmutableList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whitelist and blacklist of direct urls provided by a campaign configuration.
 */
public class DirectUrlFilter {
  public final ImmutableList<String> directUrlWhitelist;
  public final ImmutableList<String> directUrlBlacklist;

  public DirectUrlFilter(ImmutableList<String> whitelistedUrls, ImmutableList<String> blacklistedUrls) {
    this.directUrlWhitelist = whitelistedUrls;
    this.directUrlBlacklist = blacklistedUrls;
  }

  /**
   * @throws JSONException if the service doesn't contain expected data
   * @param service The campaign JSON
   */
  public static DirectUrlFilter fromJson(JSONObject service) throws JSONException {
    ImmutableList<String> directUrlWhitelist = parseUrlList(service, "direct_urls_whitelist");
    ImmutableList<String> directUrlBlacklist = parseUrlList(service, "direct_urls_blacklist");
    return new DirectUrlFilter(directUrlWhitelist, directUrlBlacklist);
  }

  /**
   * A missing key, or a value that is not an array, gives an empty list because optJSONArray then
   * returns null. Entries keep their JSON order and duplicates are kept. An entry that getString
   * cannot read throws JSONException.
   */
  private static ImmutableList<String> parseUrlList(JSONObject service, String key) throws JSONException {
    final ImmutableList.Builder<String> builder = ImmutableList.builder();
    final JSONArray array = service.optJSONArray(key);
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        builder.add(array.getString(i));
      }
    }
    return builder.build();
  }
}
