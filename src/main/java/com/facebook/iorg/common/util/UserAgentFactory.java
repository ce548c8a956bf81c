/*
 * The markers are plain prefixes: apply puts them in front of the WebView's own agent, and create
 * strips them off a request's header with MARKERS and rebuilds the agent through build.
 */
package com.facebook.iorg.common.util;

import android.webkit.WebSettings;

import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.http.HeaderMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the app's User-Agent, and the markers a WebView puts before it for the local proxy: go
 * direct, and the free service the page belongs to.
 */
public class UserAgentFactory {
  private static final String DIRECT_PREFIX = "IORG_DIRECT ";
  private static final String SERVICE_ID_PREFIX = "IORG_SID/";
  /**
   * The direct marker must come first. For "IORG_SID/x IORG_DIRECT …", goDirect is false and the
   * direct marker stays in the agent text.
   */
  private static final Pattern MARKERS =
      Pattern.compile("^(" + DIRECT_PREFIX + ")?(?:" + SERVICE_ID_PREFIX + "(\\S+) )?(.*)$", Pattern.DOTALL);

  public static String build(AppVersionInfo info, String base) {
    // Example: base "Mozilla/5.0" gives "Mozilla/5.0 IORG/" followed by the versionName, and a
    // null base gives only the IORG part.
    return (base == null ? "" : base + " ") + "IORG/" + info.versionName;
  }

  public static String addDirectPrefix(String userAgent) {
    return DIRECT_PREFIX + userAgent;
  }

  public static String addServiceId(String userAgent, String serviceId) {
    // Appends, so markers chain: addServiceId(addDirectPrefix(""), "42") is "IORG_DIRECT
    // IORG_SID/42 ", ready for apply.
    return userAgent + SERVICE_ID_PREFIX + serviceId + " ";
  }

  public static void apply(WebSettings settings, String markers) {
    settings.setUserAgentString(markers + settings.getUserAgentString());
  }

  public static RequestContext create(HeaderMap headers, AppVersionInfo info) {
    String userAgent = headers.getFirst("User-Agent");
    Matcher matcher = MARKERS.matcher(userAgent == null ? "" : userAgent);
    // Every group is optional and .* with DOTALL takes the rest, so this always matches, but it
    // must still run before group() is read. Example: "IORG_DIRECT IORG_SID/42 Mozilla/5.0" gives
    // serviceId "42", goDirect true and the agent "Mozilla/5.0 IORG/…".
    matcher.matches();
    return new RequestContext(build(info, matcher.group(3)), matcher.group(2), matcher.group(1) != null);
  }
}
