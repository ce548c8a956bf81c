/*
 * Builds one IorgWebViewClient per web fragment. It joins the fragment's per-launch values with
 * the logger, dialog provider, campaign API, redirect server, zero-rating state and URL matcher,
 * all looked up from this component's injector.
 */
package com.facebook.iorg.app.lib;

import android.widget.ProgressBar;

import android.content.Context;
import com.facebook.inject.BaseComponent;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.zero.core.ZeroRatingState;
import com.facebook.iorg.proxy.WebViewRedirectServer;

public class IorgWebViewClientFactory extends BaseComponent {
  public IorgWebViewClientFactory(Injector injector) {
    super(injector);
  }

  public IorgWebViewClient createClient(
      String serviceId,
      String serviceName,
      String iconUrl,
      Boolean suppressUpsell,
      ProgressBar progressBar,
      Boolean proxyPassthrough,
      android.support.v4.app.FragmentManager fragmentManager) {
    // The context argument is passed as null, and the client constructor does not store it. Each
    // call returns a new client, so listeners added to one client are not shared with another.
    return new IorgWebViewClient(
        (Context) null,
        ServiceLocator.getMetadataLogger(this),
        IorgAppModule.getProvider(this),
        CampaignApi.lookup(this),
        WebViewRedirectServer.fromInjector(this),
        ZeroRatingState.getInstance(this),
        ZeroRatedUrlMatcher.fromScope(this),
        serviceId,
        serviceName,
        iconUrl,
        suppressUpsell,
        progressBar,
        proxyPassthrough,
        fragmentManager);
  }
}
