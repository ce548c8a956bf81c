package com.facebook.iorg.app.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import android.content.Context;
import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.zero.core.ZeroRatingState;
import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.proxy.WebViewRedirectServer;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom WebViewClient that logs Iorg WebView analytics events and determines how to handle
 * Iorg WebView URLs.
 */
public class IorgWebViewClient extends WebViewClient {
  private final MetadataLogger eventLogger;
  private final Provider dialogProvider;
  private final CampaignApi campaignProvider;
  private final WebViewRedirectServer urlNormalizer;
  private final ZeroRatingState zeroRatingState;
  private final ZeroRatedUrlMatcher urlPolicy;
  private final String serviceId;
  private final String serviceName;
  private final String iconUrl;
  private final boolean suppressUpsell;
  private final ProgressBar progressBar;
  private final Boolean proxyPassthrough;
  private final android.support.v4.app.FragmentManager fragmentManager;

  private String lastPageUrl;

  private final String serviceIdParamName = "iorg_service_id_internal";
  /**
   * Captures the numeric value of the service-id query parameter, for example
   * "iorg_service_id_internal=42" gives "42".
   */
  private final Pattern serviceIdPattern = Pattern.compile(serviceIdParamName + "=(\\d+)");

  private final List listeners = Lists.newArrayList();

  public IorgWebViewClient(
      Context appContext,
      MetadataLogger eventLogger,
      Provider dialogProvider,
      CampaignApi campaignProvider,
      WebViewRedirectServer urlNormalizer,
      ZeroRatingState zeroRatingState,
      ZeroRatedUrlMatcher urlPolicy,
      String serviceId,
      String serviceName,
      String iconUrl,
      Boolean suppressUpsell,
      ProgressBar progressBar,
      Boolean proxyPassthrough,
      android.support.v4.app.FragmentManager fragmentManager) {
    this.urlNormalizer = urlNormalizer;
    this.serviceId = serviceId;
    this.serviceName = serviceName;
    this.iconUrl = iconUrl;
    this.suppressUpsell = suppressUpsell;
    this.progressBar = progressBar;
    this.eventLogger = eventLogger;
    this.dialogProvider = dialogProvider;
    this.proxyPassthrough = proxyPassthrough;
    this.fragmentManager = fragmentManager;
    this.urlPolicy = urlPolicy;
    this.zeroRatingState = zeroRatingState;
    this.campaignProvider = campaignProvider;
  }

  public void addListener(WebViewListener listener) {
    listeners.add(listener);
  }

  public void removeListener(WebViewListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
    checkServiceIdMismatch(url);
    // A resource is logged as blocked only when zero rating is active, passthrough is off, it is a
    // web URL and the policy rejects it; it still loads.
    if (!proxyPassthrough
        && !zeroRatingState.isDisabled()
        && isWebUrl(url)
        && !urlPolicy.isAllowed(url)) {
      eventLogger.logEventWithParams(IorgEvent.WEBVIEW_BLOCKED_RESOURCE, buildLogParamsMap(url));
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    // Listeners get the URL with the proxy mapping undone, not the proxied form.
    String unmappedUrl = urlNormalizer.unwrapUrl(url);

    // Notify all registered listeners of this page view
    for (WebViewListener listener : (List<WebViewListener>) listeners) {
      listener.onPageLoaded(
          view,
          unmappedUrl,
          this.serviceId,
          this.serviceName,
          this.iconUrl,
          this.suppressUpsell);
    }
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // Each new page resets the bar to the 7 floor.
    progressBar.setProgress(7);

    String unmappedUrl = urlNormalizer.unwrapUrl(url);
    // Kept as the referrer for later service-id mismatch checks.
    this.lastPageUrl = unmappedUrl;

    // Notify all registered listeners of this page view
    for (WebViewListener listener : (List<WebViewListener>) listeners) {
      listener.onPageStarted(
          view,
          unmappedUrl,
          this.serviceId,
          this.serviceName,
          this.iconUrl,
          this.suppressUpsell);
    }
  }

  /**
   * Notifies all registered listeners of the new scale of the webview.
   *
   * @param view The WebView whose scale changed.
   * @param oldScale The previous scale.
   * @param newScale The new scale level.
   */
  @Override
  public void onScaleChanged(WebView view, float oldScale, float newScale) {
    super.onScaleChanged(view, oldScale, newScale);
    for (WebViewListener listener : (List<WebViewListener>) listeners) {
      listener.onZoomChanged(newScale);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (isWebUrl(url)) {
      checkServiceIdMismatch(url);
      // Passthrough and exempt URLs load in place; allowed URLs load too, but are logged under a
      // different event.
      if (proxyPassthrough
          || urlPolicy.isExempt(url)) {
        eventLogger.logEventWithParams(IorgEvent.WEBVIEW_LOADED_DIRECT_URL, buildLogParamsMap(url));
        return false;
      } else if (urlPolicy.isAllowed(url)) {
        // Allowed URLs load within the Iorg app
        eventLogger.logEventWithParams(IorgEvent.WEBVIEW_LOADED_URL, buildLogParamsMap(url));
        return false;
      }
    }

    // Otherwise the URL is not loaded in the webview; hand it off here
    Uri blockedUri = Uri.parse(url);
    Intent externalIntent = new Intent(Intent.ACTION_VIEW, stripServiceIdParam(blockedUri));
    // getCurrentCampaign's result is used without a null check in both branches.
    CampaignResponse campaignInfo = campaignProvider.getCurrentCampaign();
    if (isExternalBlocked()) {
      eventLogger.logEventWithParams(
          IorgEvent.WEBVIEW_BLOCKED_URL,
          buildLogParamsMap(url));

      ((CategoryDialogLauncher) dialogProvider.get()).launch(
          fragmentManager,
          externalIntent,
          campaignInfo.getCarrierConfig().carrierName,
          IorgDialogDisplayContext.IORG_APP,
          buildLogParamsMap(url));

    } else {
      // On WiFi, direct this url to the external browser.
      eventLogger.logEventWithParams(
          IorgEvent.WEBVIEW_LAUNCHED_EXTERNAL_URL_WIFI,
          buildLogParamsMap(url));

      ((CategoryDialogLauncher) dialogProvider.get()).launch(
          fragmentManager,
          ZeroFeature.IORG_EXTERNAL_URL,
          externalIntent,
          campaignInfo.getCarrierConfig().carrierName,
          IorgDialogDisplayContext.IORG_APP,
          buildLogParamsMap(url),
          0);
    }
    return true;
  }

  /**
   * Helper method to remove IORG-specific parameters from URLs
   * that are destined for an external browser.
   */
  private Uri stripServiceIdParam(Uri uri) {
    // Unable to modify opaque URLs (e.g. tel and mailto).
    if (uri != null && !uri.isOpaque()) {
      // Only proceed if the query parameter is actually present in the URL.
      if (uri.getQueryParameter(serviceIdParamName) != null) {
        // Clear off the old query
        Uri.Builder builder = uri.buildUpon().clearQuery();

        // Then rebuild it without the parameters we don't want
        for (String key : uri.getQueryParameterNames()) {
          // The match ignores case, so every spelling of the internal parameter is removed while
          // all other keys keep all their values.
          if (!serviceIdParamName.equalsIgnoreCase(key)) {
            for (String value : uri.getQueryParameters(key)) {
              builder.appendQueryParameter(key, value);
            }
          }
        }

        uri = builder.build();
      }
    }

    return uri;
  }

  /**
   * Determines if we should allow opening external URLs or not.
   */
  private boolean isExternalBlocked() {
    // When zero rating is disabled, external URLs are never blocked; otherwise they are blocked
    // unless upsell is suppressed.
    return this.zeroRatingState.isDisabled()
        ? false
        : !this.suppressUpsell;
  }

  private boolean isHttpUrl(String url) {
    return (url != null) && url.startsWith("http:");
  }

  private boolean isWebUrl(String url) {
    // Throws on a null URL, unlike isHttpUrl.
    return url.startsWith("http:")
        || url.startsWith("https:")
        || url.startsWith("data:")
        || url.startsWith("ftp:");
  }

  /**
  * Safely examines the URL and metadata to build the base parameters
  * that need to be included in every log event.
  */
  private ImmutableMap.Builder buildLogParams(String url) {
    boolean secureConnection = url.startsWith("https:");
    // Only https URLs are cut down to the host; http URLs are logged in full.
    String domain = extractHost(url, secureConnection);

    ImmutableMap.Builder params = ImmutableMap.builder()
      .put("url", domain)
      .put("https", secureConnection ? "1" : "0")
      .put("service", this.serviceName);

    if (serviceId != null) {
      params.put("service_id", this.serviceId);
    }

    return params;
  }

  private ImmutableMap buildLogParamsMap(String url) {
    return this.buildLogParams(url).build();
  }

  /**
   * Reduces secure URLs to their host; other URLs are returned unchanged.
   */
  private static String extractHost(String url, boolean secureUrl) {
    String domain = url;

    if (secureUrl) {
      try {
        domain = new URL(url).getHost();
      } catch (MalformedURLException malformed) {
        // An unparsable secure URL is logged as the text "null".
        domain = "null";
      }
    }

    return domain;
  }

  /**
   * Checks the URL if there's a mismatch between IORG service id and what's present in the URL.
   * When they do not match, a log event will get fired.
   * @param url URL to check
   */
  private void checkServiceIdMismatch(String url) {
    if (zeroRatingState.isDisabled()) {
      return;
    }

    // Only check when both the URL and the last page URL are plain HTTP
    if (!isHttpUrl(url) || !isHttpUrl(lastPageUrl)) {
      return;
    }

    // Cannot check for mismatch if IORG service id for this service is unknown
    if (serviceId == null) {
      return;
    }

    if (proxyPassthrough) {
      return;
    }

    // If the url is exempt, don't check it.
    if (urlPolicy.isExempt(url)) {
      return;
    }

    CampaignResponse campaignInfo = null;
    if (campaignProvider.isEligible()) {
      campaignInfo = campaignProvider.getCurrentCampaign();
    }
    // The check runs only for an eligible campaign that has service-id checking turned on.
    if (campaignInfo == null || !campaignInfo.getCarrierConfig().reportServiceIdMismatch) {
      return;
    }


    Matcher matcher = serviceIdPattern.matcher(url);
    // A missing parameter is compared as "null", so it is logged as a mismatch against any known
    // service id.
    String serviceIdInUrl = matcher.find() ? matcher.group(1) : "null";
    String referrer = (lastPageUrl != null) ? lastPageUrl : "null";
    if (!StringUtil.areEqual(serviceIdInUrl, serviceId)) {
      ImmutableMap params = buildLogParams(url)
        .put("mismatched_service_id", serviceIdInUrl)
        .put("referrer", referrer)
        .build();
      eventLogger.logEventWithParams(IorgEvent.SERVICE_ID_MISMATCH, params);
    }
  }

    public static final IorgWebViewClientFactory getFactory(Injector injector) {
        return (IorgWebViewClientFactory) BindingDispatcher.getBinding(ServiceBindings.webViewClientFactory, injector);
    }

}
