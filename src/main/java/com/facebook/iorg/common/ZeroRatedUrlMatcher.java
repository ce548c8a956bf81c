/*
 * Answers whether a URL counts as free under the current campaign. Both checks read campaignApi on
 * every call, so they follow campaign changes, and both answer false when the user is not eligible
 * or the campaign lacks the part they need. Matching is a regular expression search anywhere in
 * the URL, not a full match.
 */
package com.facebook.iorg.common;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.campaignapi.DirectUrlFilter;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Which URLs the current campaign makes free: a URL of a free service is allowed; a URL on the
 * campaign's direct list (and not on its blocked list) is exempt and goes direct.
 */
public class ZeroRatedUrlMatcher {
  private final CampaignApi campaignApi;

  public ZeroRatedUrlMatcher(CampaignApi campaignApi) {
    this.campaignApi = campaignApi;
  }

  public static final ZeroRatedUrlMatcher getInstance(Injector injector) {
    return new ZeroRatedUrlMatcher(CampaignApi.lookup(injector));
  }

  public static final ZeroRatedUrlMatcher fromScope(Injector injector) {
    return (ZeroRatedUrlMatcher) BindingDispatcher.getBinding(ServiceIds.NETWORK_ID, injector);
  }

  /**
   * Each pattern is compiled on every call; because find is used, a pattern that matches any
   * substring counts. An empty list matches nothing.
   */
  private static boolean matches(List<String> regexes, String url) {
    for (String regex : regexes) {
      if (Pattern.compile(regex).matcher(url).find()) {
        return true;
      }
    }
    return false;
  }

  public boolean isExempt(String url) {
    if (!campaignApi.isEligible() || !campaignApi.getCurrentCampaign().zeroRateConfig.isPresent()) {
      return false;
    }
    DirectUrlFilter filter = campaignApi.getCurrentCampaign().zeroRateConfig.get();
    // The blocked list overrides the direct list: a URL must match at least one direct pattern and
    // none of the blocked ones.
    return matches(filter.directUrlWhitelist, url) && !matches(filter.directUrlBlacklist, url);
  }

  public boolean isExempt(URL url) {
    return isExempt(url.toString());
  }

  public boolean isAllowed(String url) {
    CampaignResponse campaign = campaignApi.isEligible() ? campaignApi.getCurrentCampaign() : null;
    if (campaign != null && campaign.campaign.isPresent()) {
      // One matching pattern of any free service is enough.
      for (IorgFreeService service : campaign.getCampaign().getFreeServices()) {
        if (matches(service.getUrlRegexes(), url)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isAllowed(String uri, URL url) {
    // A CONNECT target (host:port) has no path: it is matched as the root of that host, a default
    // port left out.
    if (url.getPath().isEmpty()) {
      int port = url.getPort() == url.getDefaultPort() ? -1 : url.getPort();
      return isAllowed(url.getProtocol() + "://" + url.getHost() + (port < 0 ? "" : ":" + port) + "/");
    }
    return isAllowed(url.toString());
  }
}
