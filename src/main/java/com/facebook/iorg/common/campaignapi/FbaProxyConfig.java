/*
 * Reads a proxy host, port and optional extra request headers from JSON into an immutable value.
 */
package com.facebook.iorg.common.campaignapi;

import com.google.common.collect.ImmutableMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FbaProxyConfig {
  public final String host;
  public final int port;
  public final ImmutableMap extraHeaders;

  private FbaProxyConfig(String host, int port, ImmutableMap extraHeaders) {
    this.host = host;
    this.port = port;
    this.extraHeaders = extraHeaders;
  }

  /**
   * host and port are required, so getString and getInt throw JSONException when either is
   * missing. Each key of extra_headers becomes one map entry whose value is read with getString.
   * With no extra_headers object, the map is empty.
   */
  public static FbaProxyConfig fromJson(JSONObject jsonObject) throws JSONException {
    ImmutableMap.Builder headerBuilder = new ImmutableMap.Builder();
    JSONObject extraHeadersJson = jsonObject.optJSONObject("extra_headers");
    if (extraHeadersJson != null) {
      Iterator headerKeys = extraHeadersJson.keys();
      while (headerKeys.hasNext()) {
        String key = (String) headerKeys.next();
        headerBuilder.put(key, extraHeadersJson.getString(key));
      }
    }
    return new FbaProxyConfig(
        jsonObject.getString("host"),
        jsonObject.getInt("port"),
        headerBuilder.build());
  }
}
