/*
 * Starts the proxy stack in order: free-service registration, then the HTTP proxy server, then the
 * WebView redirect server. The three collaborators come from the injector's bindings, and
 * getInstance builds one shared instance lazily.
 */
package com.facebook.iorg.proxy;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;

import java.io.IOException;

@javax.inject.Singleton
public class ProxyService {
  private final FreeServiceManager freeServiceManager;
  private final HttpProxyServer httpProxy;
  private final WebViewRedirectServer webViewServer;

  public static final ProxyService getInstance(Injector c) {
    if (sInstance == null) {
      synchronized (ProxyService.class) {
        InitializationGuard g = InitializationGuard.enter(sInstance, c);
        if (g != null) {
          try {
            c = c.getScopedInjector();
            sInstance = new ProxyService(
                FreeServiceManager.fromInjector(c),
                HttpProxyServer.fromInjector(c),
                WebViewRedirectServer.fromInjector(c));
          } finally {
            g.release();
          }
        }
      }
    }
    return sInstance;
  }

  public static final ProxyService fromInjector(Injector c) {
    return (ProxyService) BindingDispatcher.getBinding(ServiceKeys.proxyServiceKey, c);
  }

  public ProxyService(
      FreeServiceManager freeServiceManager,
      HttpProxyServer httpProxy,
      WebViewRedirectServer webViewServer) {
    this.freeServiceManager = freeServiceManager;
    this.httpProxy = httpProxy;
    this.webViewServer = webViewServer;
  }

  /**
   * Synchronized together with the started check, so concurrent callers cannot both run startup;
   * once the HTTP proxy reports started, later calls do nothing.
   */
  public synchronized void start() {
    if (!httpProxy.isStarted()) {
      // Runs before the servers start, so the free-service list is filled before any session that
      // is handed this manager can use it; applyFreeService throws on an unfilled list.
      freeServiceManager.registerListener();
      try {
        httpProxy.start();
        webViewServer.start();
      } catch (IOException ex) {
        // Startup I/O failures surface as unchecked exceptions, so callers need no throws clause.
        throw new RuntimeException("Error starting proxy server", ex);
      }
    }
  }

  private static volatile ProxyService sInstance = null;
}
