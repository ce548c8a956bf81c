/*
 * Holds the current campaign's free-service rules and rewrites request host headers with them.
 * registerListener must run first: it copies the carrier's wifi flag, the campaign's free-service
 * list and any FBA extra headers, and subscribes a CampaignConfigListener that later swaps the
 * list. applyFreeService then reads that list for each request. getInstance builds one shared
 * instance lazily under a class lock.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.ZeroCampaignConfig;
import com.facebook.iorg.http.HttpRequest;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

@javax.inject.Singleton
public class FreeServiceManager {
  private final CampaignApi settings;

  /**
   * Null until registerListener runs; package-visible so CampaignConfigListener can replace it.
   */
  ImmutableList config;
  private boolean enabled;
  private ImmutableMap serviceMap;

  public static final FreeServiceManager getInstance(Injector c) {
    // Double-checked creation: the volatile read skips the lock once the instance exists, and the
    // guard decides whether this thread may construct it.
    if (sInstance == null) {
      synchronized (FreeServiceManager.class) {
        InitializationGuard g = InitializationGuard.enter(sInstance, c);
        if (g != null) {
          try {
            c = c.getScopedInjector();
            sInstance = new FreeServiceManager(CampaignApi.lookup(c));
          } finally {
            g.release();
          }
        }
      }
    }
    return sInstance;
  }

  public static final FreeServiceManager fromInjector(Injector c) {
    return (FreeServiceManager) BindingDispatcher.getBinding(ServiceKeys.freeServiceManagerKey, c);
  }

  public FreeServiceManager(CampaignApi settings) {
    this.settings = settings;
    this.serviceMap = ImmutableMap.of();
  }

  public void registerListener() {
    CampaignResponse cc = settings.getCurrentCampaign();
    enabled = cc.getCarrierConfig().proxyWifiTraffic;
    ZeroCampaignConfig c = cc.getCampaign();
    config = c.getFreeServices();
    c.listeners.add(new CampaignConfigListener(this));

    // Falls back to an empty map when the campaign has no FBA proxy config, so getServiceMap never
    // returns null.
    serviceMap = cc.getFbaProxyConfigOptional().isPresent() ? cc.getFbaProxyConfig().extraHeaders : ImmutableMap.of();
  }

  /**
   * Rewrites the host header of the request using the first free service host pattern that
   * matches its host name.
   */
  public void applyFreeService(HttpRequest req) {
    // Throws NullPointerException if registerListener has not yet filled the list.
    ImmutableList services = Preconditions.checkNotNull(config);
    for (int i = 0, size = services.size(); i < size; i++) {
      IorgFreeService f = (IorgFreeService) services.get(i);
      Map<String, String> m = f.getReplaceHostRegexes();
      for (String r : m.keySet()) {
        // String.matches needs the whole host to match; e.g. pattern m\..* matches host "m.site"
        // but not "x.m.site". Services are tried in list order, and the return makes the first hit
        // win.
        if (req.getHostName().matches(r)) {
          req.setHostHeader(Preconditions.checkNotNull(m.get(r)));
          return;
        }
      }
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ImmutableMap getServiceMap() {
    return serviceMap;
  }

  private static volatile FreeServiceManager sInstance = null;
}
