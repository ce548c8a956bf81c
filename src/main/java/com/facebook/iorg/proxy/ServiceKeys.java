package com.facebook.iorg.proxy;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.inject.Key;

import java.util.concurrent.ExecutorService;

/**
 * Binding ids per component: fixed ids when FeatureFlags.ENABLED, otherwise ids derived from the
 * class and its qualifier annotation.
 */
public final class ServiceKeys {
  public static final int listeningExecutorKey =
      FeatureFlags.ENABLED
          ? ComponentIds.LISTENING_EXECUTOR
          : ComponentIds.idFor(Key.get(ListeningExecutorService.class, ProxyExecutor.class));

  public static final int executorServiceKey =
      FeatureFlags.ENABLED
          ? ComponentIds.EXECUTOR_SERVICE
          : ComponentIds.idFor(Key.get(ExecutorService.class, ProxyExecutor.class));

  public static final int sessionFactoryKey =
      FeatureFlags.ENABLED ? ComponentIds.SESSION_FACTORY : ComponentIds.idFor(Key.get(SessionFactory.class));

  public static final int freeServiceManagerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.FREE_SERVICE_MANAGER
          : ComponentIds.idFor(Key.get(FreeServiceManager.class));

  public static final int proxyAddressProviderKey =
      FeatureFlags.ENABLED
          ? ComponentIds.PROXY_ADDRESS_PROVIDER
          : ComponentIds.idFor(Key.get(ProxyAddressProvider.class));

  public static final int proxyServiceKey =
      FeatureFlags.ENABLED ? ComponentIds.PROXY_SERVICE : ComponentIds.idFor(Key.get(ProxyService.class));

  public static final int webViewServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.WEBVIEW_REDIRECT_SERVER
          : ComponentIds.idFor(Key.get(WebViewRedirectServer.class));

  public static final int httpProxyServerKey =
      FeatureFlags.ENABLED
          ? ComponentIds.HTTP_PROXY_SERVER
          : ComponentIds.idFor(Key.get(HttpProxyServer.class));
}
