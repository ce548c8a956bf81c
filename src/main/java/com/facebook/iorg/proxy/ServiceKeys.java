package com.facebook.iorg.proxy;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.a.g.a.ap;
import com.google.b.f;

import java.util.concurrent.ExecutorService;

/**
 * Binding ids per component: fixed ids when FeatureFlags.ENABLED, otherwise ids derived from the
 * class and its qualifier annotation.
 */
public final class ServiceKeys {
  public static final int listeningExecutorKey =
      FeatureFlags.ENABLED
          ? ComponentIds.LISTENING_EXECUTOR
          : ComponentIds.idFor(f.a(ap.class, ProxyExecutor.class));

  public static final int executorServiceKey =
      FeatureFlags.ENABLED
          ? ComponentIds.EXECUTOR_SERVICE
          : ComponentIds.idFor(f.a(ExecutorService.class, ProxyExecutor.class));

  public static final int sessionFactoryKey =
      FeatureFlags.ENABLED ? ComponentIds.SESSION_FACTORY : ComponentIds.idFor(f.a(SessionFactory.class));

  public static final int freeServiceManagerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.FREE_SERVICE_MANAGER
          : ComponentIds.idFor(f.a(FreeServiceManager.class));

  public static final int proxyAddressProviderKey =
      FeatureFlags.ENABLED
          ? ComponentIds.PROXY_ADDRESS_PROVIDER
          : ComponentIds.idFor(f.a(ProxyAddressProvider.class));

  public static final int proxyServiceKey =
      FeatureFlags.ENABLED ? ComponentIds.PROXY_SERVICE : ComponentIds.idFor(f.a(ProxyService.class));

  public static final int webViewServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.WEBVIEW_REDIRECT_SERVER
          : ComponentIds.idFor(f.a(WebViewRedirectServer.class));

  public static final int httpProxyServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.HTTP_PROXY_SERVER
          : ComponentIds.idFor(f.a(HttpProxyServer.class));
}
