/*
 * Resolves the proxy's two upstream addresses: the FBA proxy endpoint from campaign configuration,
 * and a public host whose subdomain and port depend on settings, an access check and a gatekeeper.
 * The constructor subscribes the object to campaign events, which keeps the last loaded FBA config
 * as a fallback. getFbaAddress uses the current campaign when it is eligible and that cached value
 * otherwise.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.CampaignListener;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.IorgGatekeeper;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.campaignapi.FbaProxyConfig;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.base.Optional;

import java.net.InetSocketAddress;
import java.util.Locale;

/**
 * Provides addresses for resources
 */
@javax.inject.Singleton
public class ProxyAddressProvider implements CampaignListener, ProxyAddressSource {

  private final ErrorLogger errorLogger;
  private final SettingsStore hostProvider;
  private final AccessChecker configProvider;
  private final CampaignApi campaignManager;
  private final GatekeeperProvider gatekeeper;

  /**
   * Last FBA proxy config seen, from a loaded campaign or an eligible lookup; null until one
   * provides it.
   */
  private FbaProxyConfig fbaProxyConfig;

  public static final ProxyAddressProvider getInstance(Injector c) {
    if (sInstance == null) {
      synchronized (ProxyAddressProvider.class) {
        InitializationGuard g = InitializationGuard.enter(sInstance, c);
        if (g != null) {
          try {
            c = c.getScopedInjector();
            sInstance = new ProxyAddressProvider(
                ZeroModule.getErrorLogger(c),
                ServiceLocator.getSettings(c),
                ServiceLocator.getAccessChecker(c),
                CampaignApi.lookup(c),
                GatekeeperProvider.lookup(c));
          } finally {
            g.release();
          }
        }
      }
    }
    return sInstance;
  }

  public static final ProxyAddressProvider fromInjector(Injector c) {
    return (ProxyAddressProvider) BindingDispatcher.getBinding(ServiceKeys.proxyAddressProviderKey, c);
  }

  public ProxyAddressProvider(
      ErrorLogger errorLogger,
      SettingsStore hostProvider,
      AccessChecker configProvider,
      CampaignApi campaignManager,
      GatekeeperProvider gatekeeper) {
    this.errorLogger = errorLogger;
    this.hostProvider = hostProvider;
    this.configProvider = configProvider;
    this.campaignManager = campaignManager;
    this.gatekeeper = gatekeeper;
    // Registering here lets onCampaignLoaded fire as soon as construction finishes, keeping
    // fbaProxyConfig current.
    campaignManager.addListener(this);
  }

  @Override
  public InetSocketAddress getFbaAddress() {
    InetSocketAddress pc;
    // When the campaign is not eligible, the value cached by the last onCampaignLoaded is used as
    // it is.
    if (campaignManager.isEligible()) {
      // An eligible campaign without an FBA config overwrites the cache with null.
      fbaProxyConfig = campaignManager.getCurrentCampaign().getFbaProxyConfigOptional().orNull();
    }
    if (fbaProxyConfig == null) {
      errorLogger.logError(this.getClass().toString(), "Error getting fba proxy config");
      // With no config it logs and returns the wildcard address on port 0 rather than throwing.
      pc = new InetSocketAddress(0);
    } else {
      pc = new InetSocketAddress(fbaProxyConfig.host, fbaProxyConfig.port);
    }
    return pc;
  }

  @Override
  public InetSocketAddress getPublicAddress() {
    // The setting iorg.proxy.public=host:port, when given, is the upstream the proxy sends to instead.
    String stub = System.getProperty("iorg.proxy.public");
    if (stub != null) {
      return new InetSocketAddress(stub.substring(0, stub.lastIndexOf(':')), Integer.parseInt(stub.substring(stub.lastIndexOf(':') + 1)));
    }
    // The gatekeeper defaults to off, which gives port 80; when it is on, the port is 443.
    int port = gatekeeper.isGatekeeperEnabled(IorgGatekeeper.FBSA1_ALLOW_LAST_MILE_ENCRYPTION, false)
        ? 443
        : 80;
    // Produces the www host, with an optional sandbox label inserted after "www".
    String host = formatHost("www%s.internet.org", hostProvider.getDogfoodSandbox());
    return new InetSocketAddress(host, port);
  }

  private String formatHost(String format, Optional subdomain) {
    String subdomainString = configProvider.isAccessAllowed() && subdomain.isPresent()
        ? ("." + subdomain.get()) : "";
    // Locale.US keeps the formatting independent of the device locale.
    return String.format(Locale.US, format, subdomainString);
  }

  @Override
  public void onCampaignLoaded(Locale locale, CampaignResponse config) {
    // Replaces the cache, with null as well, when the new campaign lacks an FBA config.
    fbaProxyConfig = config.getFbaProxyConfigOptional().orNull();
  }

  /**
   * A failed load leaves the previous fbaProxyConfig in place.
   */
  @Override public void onCampaignFailed(Locale locale, Throwable t) {}

  private static volatile ProxyAddressProvider sInstance = null;
}
