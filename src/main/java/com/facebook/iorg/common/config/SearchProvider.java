/*
 * Describes a search provider by a display name and a URL template whose query parameter values
 * may be placeholders. fromJson accepts a template only if it contains %query% and buildUrl can
 * process it. buildUrl turns the template into a concrete search URL. getDefault logs that none
 * was stored and supplies a built-in Google template.
 */
package com.facebook.iorg.common.config;

import android.net.Uri;

import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.base.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates the name and query template of a search provider.
 */
public class SearchProvider {
  public final String name;
  private final String queryTemplate;

  public SearchProvider(String name, String queryTemplate) {
    this.name = name;
    this.queryTemplate = queryTemplate;
  }

  /**
   * Logs an error on every call, then returns the built-in provider.
   */
  public static SearchProvider getDefault(final ErrorLogger errorLogger) {
    errorLogger.logError("SearchProvider", "No search provider on preferences");
    return new SearchProvider(
        "Google",
        "https://www.google.com/search?client=aff-freebasics&q=%query%&channel=%channel%");
  }

  public static SearchProvider fromJson(JSONObject json) throws JSONException {
    String name = json.getString("name");
    String queryTemplate = json.getString("query");

    if (!queryTemplate.contains("%query%")) {
      throw new JSONException("Incorrect query format: " + queryTemplate);
    }

    SearchProvider provider = new SearchProvider(name, queryTemplate);
    try {
      // This trial build rejects templates whose query pairs buildUrl cannot split, turning its
      // IllegalStateException into a JSONException.
      provider.buildUrl("Test");
    } catch (IllegalStateException e) {
      throw new JSONException("Incorrect query format: " + queryTemplate);
    }

    return provider;
  }

  public static JSONObject toJson(SearchProvider provider) throws JSONException {
    JSONObject object = new JSONObject();
    object.put("name", provider.name);
    object.put("query", provider.queryTemplate);

    return object;
  }

  /**
   * Rebuilds the query from the template's pairs. A value of %query% (in any case) becomes the
   * given query, values neither starting nor ending with % are kept, and other placeholders are
   * dropped. With the default template and the query "cats", client is kept, q becomes cats and
   * channel=%channel% is removed.
   */
  public String buildUrl(String query) {
    Uri parsedQuery = Uri.parse(queryTemplate);
    String encodedQuery = parsedQuery.getEncodedQuery();

    Uri.Builder builder = parsedQuery.buildUpon().clearQuery();
    for (String queryParamKeyValue : encodedQuery.split("&")) {
      String[] queryParamKeyValueSplit = queryParamKeyValue.split("=");
      // A pair such as "a=" or "a=b=c" does not split into exactly two parts, so it fails here
      // with IllegalStateException.
      Preconditions.checkState(queryParamKeyValueSplit.length == 2, "Bad query format");

      String queryParamKey = queryParamKeyValueSplit[0];
      String queryParamValue = queryParamKeyValueSplit[1];

      if ("%query%".equalsIgnoreCase(queryParamValue)) {
        builder.appendQueryParameter(queryParamKey, query);
      } else if (!queryParamValue.startsWith("%") && !queryParamValue.endsWith("%")) {
          builder.appendQueryParameter(queryParamKey, queryParamValue);
      }
    }

    return builder.build().toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SearchProvider that = (SearchProvider) o;

    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    return queryTemplate != null ? queryTemplate.equals(that.queryTemplate) : that.queryTemplate == null;

  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (queryTemplate != null ? queryTemplate.hashCode() : 0);
    return result;
  }

}
