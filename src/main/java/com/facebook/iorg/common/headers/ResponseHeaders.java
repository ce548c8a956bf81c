package com.facebook.iorg.common.headers;

import com.facebook.iorg.http.HeaderMap;
import com.facebook.iorg.http.HeaderName;
import com.facebook.iorg.http.HttpHeaders;
import com.google.common.base.Charsets;
import com.google.common.collect.Sets;
import com.google.common.io.BaseEncoding;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Prepares proxy response headers for external consumption.
 *
 * Headers may be forwarded as they are, minus the internal X-IOrg-* headers and a set of
 * blocked headers, or they may be base64 encoded as a JSON array under the special header
 * X-IOrg-Response-Headers-Base64, in which case they are decoded here.
 */
public class ResponseHeaders {

  /*
   * Headers that are never passed on.
   */
  private static final Set<HeaderName> BLOCKED_HEADERS = Sets.newHashSet(
    HeaderName.of("content-security-policy"),
    HeaderName.of("x-frame-options"),
    HeaderName.of("p3p"),
    HeaderName.of("x-fb-debug"),
    HeaderName.of("x-fb-ip-type"),
    HeaderName.of("x-xss-protection"),
    HeaderName.of("x-content-type-options"));

  /**
   * Prefix match that drops every internal proxy header in filterHeaders.
   */
  private static final HeaderName IORG_HEADER_PREFIX = HeaderName.of("x-iorg-");

  private static final Set<String> ENCODING_HEADERS = Sets.newHashSet(
      "Content-Encoding",
      "Content-Length");

  /**
   * Filters out any headers used internally by the proxy and the blocked headers.
   */
  public static HeaderMap filterHeaders(HeaderMap headers) {
    HttpHeaders result = new HttpHeaders();
    // Each kept header carries all of its values, not just the first.
    for (HeaderName name : (Set<HeaderName>) headers.keySet()) {
      if (!name.startsWith(IORG_HEADER_PREFIX) && !BLOCKED_HEADERS.contains(name)) {
        result.addAll(name, headers.getAll(name));
      }
    }

    return result;
  }

  // Replaces the destination's values of each named header that the source headers contain.
  private static void copyHeaders(Set<String> headerNames,
                                  HeaderMap headers,
                                  HttpHeaders destination) {
    // Only names present in the source are copied, so absent encoding headers leave the
    // destination unchanged.
    for (String target : headerNames) {
      if (headers.containsKey(target)) {
        // The old values are removed before the source's values are added.
        destination.removeAll(target);
        destination.addAll(target, headers.getAll(target));
      }
    }
  }

  /**
   * Decodes the original response headers from the base64 encoded JSON array of
   * name/value pairs in X-IOrg-Response-Headers-Base64 and takes the encoding headers
   * from the proxy response.
   */
  public static HeaderMap decodeHeaders(HeaderMap proxyResponseHeaders)
    throws IOException {
    // Callers must check for the encoded header first; otherwise this throws
    // IllegalStateException.
    Preconditions.checkState(proxyResponseHeaders.containsKey("X-IOrg-Response-Headers-Base64"));
    String serializedOriginalResponseHeader =
        proxyResponseHeaders.getFirst("X-IOrg-Response-Headers-Base64");
    // Base64-decodes the header value into the JSON text of the original headers.
    String headerData = new String(BaseEncoding.base64().decode(serializedOriginalResponseHeader), Charsets.UTF_8);
    HttpHeaders result = new HttpHeaders();
    try {
      JSONArray jsonArray = new JSONArray(headerData);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONArray headerKeyValuePair = jsonArray.getJSONArray(i);
        // Each entry must be a two-element name/value array; any other shape throws
        // IllegalStateException instead of IOException.
        Preconditions.checkState(headerKeyValuePair.length() == 2);
        result.add(headerKeyValuePair.getString(0), headerKeyValuePair.getString(1));
      }
    } catch (JSONException e) {
      throw new IOException("Failed to parse the original response headers", e);
    }

    // Encoding headers come from the proxy response, which describes the body actually received,
    // and they override any decoded ones.
    copyHeaders(ENCODING_HEADERS, proxyResponseHeaders, result);

    return result;
  }
}
