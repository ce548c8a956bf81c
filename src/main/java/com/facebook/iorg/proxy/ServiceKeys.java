/*
 * Integer binding keys used by every fromInjector lookup in the package. Each key is a fixed
 * ComponentIds constant when FeatureFlags.ENABLED is set; otherwise it is an id derived from a
 * Guice Key for the type.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.inject.Key;

import java.util.concurrent.ExecutorService;

public final class ServiceKeys {
  /**
   * The two executor keys add the ProxyExecutor annotation, so they match only executor bindings
   * qualified with it, not an unqualified ExecutorService.
   */
  public static final int listeningExecutorKey =
      FeatureFlags.ENABLED
          ? ComponentIds.LISTENING_EXECUTOR
          : ComponentIds.idOf(Key.get(ListeningExecutorService.class, ProxyExecutor.class));

  public static final int executorServiceKey =
      FeatureFlags.ENABLED
          ? ComponentIds.EXECUTOR_SERVICE
          : ComponentIds.idOf(Key.get(ExecutorService.class, ProxyExecutor.class));

  /**
   * The remaining keys use the plain class with no annotation.
   */
  public static final int sessionFactoryKey =
      FeatureFlags.ENABLED ? ComponentIds.SESSION_FACTORY : ComponentIds.idOf(Key.get(SessionFactory.class));

  public static final int freeServiceManagerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.FREE_SERVICE_MANAGER
          : ComponentIds.idOf(Key.get(FreeServiceManager.class));

  public static final int proxyAddressProviderKey =
      FeatureFlags.ENABLED
          ? ComponentIds.PROXY_ADDRESS_PROVIDER
          : ComponentIds.idOf(Key.get(ProxyAddressProvider.class));

  public static final int proxyServiceKey =
      FeatureFlags.ENABLED ? ComponentIds.PROXY_SERVICE : ComponentIds.idOf(Key.get(ProxyService.class));

  public static final int webViewServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.WEBVIEW_REDIRECT_SERVER
          : ComponentIds.idOf(Key.get(WebViewRedirectServer.class));

  public static final int httpProxyServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.HTTP_PROXY_SERVER
          : ComponentIds.idOf(Key.get(HttpProxyServer.class));
}
