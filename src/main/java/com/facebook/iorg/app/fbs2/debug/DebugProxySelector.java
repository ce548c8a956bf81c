package com.facebook.iorg.app.fbs2.debug;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.util.AppLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Proxy selector that routes requests through an HTTP debug proxy when access is
 * allowed and the proxy setting is enabled, and connects directly otherwise.
 */
public class DebugProxySelector extends ProxySelector {

  private final SettingsStore settings;
  private final AccessChecker accessChecker;
  /**
   * Both route lists are built once, and select returns these same list instances on every call.
   */
  private final List directRoutes;
  private final List proxyRoutes;
  /**
   * The debug proxy (host:port): the system property iorg.debug.proxy, else this machine.
   */
  private static final String ADDRESS = System.getProperty("iorg.debug.proxy", "127.0.0.1:8888");

  public DebugProxySelector(SettingsStore settings, AccessChecker accessChecker) {
    this.settings = settings;
    this.accessChecker = accessChecker;

    directRoutes = new ArrayList();
    directRoutes.add(Proxy.NO_PROXY);

    proxyRoutes = new ArrayList();
    // An HTTP proxy at ADDRESS; getProxyAddress returns the same host and port as text.
    proxyRoutes.add(
        new Proxy(
            Proxy.Type.HTTP,
            new InetSocketAddress(ADDRESS.split(":")[0], Integer.parseInt(ADDRESS.split(":")[1]))));
  }

  /**
   * Returns the host and port of the debug proxy.
   */
  public static String getProxyAddress() {
    return ADDRESS;
  }

  @Override
  public List select(URI uri) {
    // A direct connection is used unless access is allowed and the proxy setting is on. Both are
    // read again on every request.
    if (!accessChecker.isAccessAllowed() || !settings.isGenymotionDebugProxyEnabled()) {
      return directRoutes;
    } else {
      return proxyRoutes;
    }
  }

  @Override
  public void connectFailed(URI uri, SocketAddress socketAddress, IOException throwable) {
    AppLog.logError(
        throwable,
        "[Internal only] Could not connect to proxy with address " + socketAddress);
  }

  public static final DebugProxySelector create(Injector i) {
    return new DebugProxySelector(
        ServiceLocator.getSettings(i),
        ServiceLocator.getAccessChecker(i));
  }

  public static final DebugProxySelector fromRegistry(Injector i) {
    return (DebugProxySelector) BindingDispatcher.getBinding(ServiceBindings.DEBUG_PROXY_SELECTOR, i);
  }
}
