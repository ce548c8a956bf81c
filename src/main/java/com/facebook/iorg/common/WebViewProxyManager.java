/*
 * Points a WebView at a proxy host and port through WebViewProxy and keeps that setting across
 * network changes. Calls must come in this order: init, then setWebView and setProxyAddress, then
 * enableProxy or disableProxy. enableProxy applies the proxy and registers ConnectivityReceiver to
 * reapply it on each connectivity broadcast; disableProxy unregisters that receiver before
 * clearing. getProxyInfo reports the API level and the installed Android System WebView version.
 */
package com.facebook.iorg.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.inject.ProviderFactory;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.Initializer;
import com.facebook.webview.proxy.WebViewProxy;
import com.facebook.webview.proxy.WebViewProxyException;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Configures a webview to use a proxy.  Does not actually start a proxy.
 */
@Singleton
public class WebViewProxyManager {
  private static volatile WebViewProxyManager instance;
  /**
   * Guarded by the instance lock and set once by init; enableProxy and disableProxy throw
   * IllegalArgumentException before it is set.
   */
  private boolean configured = false;
  /**
   * Package-private so that ConnectivityReceiver can reuse the controller, webView and proxy
   * address.
   */
  WebViewProxy proxyController;
  private final Initializer initializer;
  private Context context;
  WebView webView;
  private final BroadcastReceiver connectivityReceiver;
  private boolean receiverRegistered;
  String proxyHost;
  int proxyPort;
  /**
   * One receiver object for the manager's lifetime, so unregisterReceiver gets exactly the
   * instance that was registered.
   */
  WebViewProxyManager(Initializer initializer) {
    this.initializer = initializer;
    this.receiverRegistered = false;
    this.connectivityReceiver = new ConnectivityReceiver(this);
  }

  public static final WebViewProxyManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (WebViewProxyManager.class) {
        InitializationGuard guard
            = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector defaultInjector = injector.getScopedInjector();
            instance = new WebViewProxyManager(Initializer.getProvided(defaultInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final Provider getProxyProvider(Injector injector) {
    return ProviderFactory.create(ServiceIds.PREFERENCES_ID, injector);
  }

  private void registerReceiver() {
    // The flag keeps repeated enableProxy calls from registering the same receiver twice.
    if (!receiverRegistered) {
      context.registerReceiver(connectivityReceiver,
        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
      receiverRegistered = true;
    }
  }

  private PackageInfo getChromiumPackageInfo() {
    try {
      return context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /**
   * Sets up the proxy controller.  May only be called once.
   */
  public synchronized void init(Context context, Class proxyTarget) {
    // A second init throws IllegalArgumentException instead of replacing the controller.
    Preconditions.checkArgument(!configured);
    this.context = Preconditions.checkNotNull(context);
    this.proxyController = new WebViewProxy(context, proxyTarget);
    configured = true;
  }

  /**
   * Neither synchronized nor checked; a null webView is caught only when enableProxy, disableProxy
   * or the receiver runs.
   */
  public void setWebView(WebView webView) {
    this.webView = webView;
  }

  public void setProxyAddress(String proxyHost, int proxyPort) {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public synchronized boolean isConfigured() {
    return configured;
  }

  public synchronized void enableProxy() throws WebViewProxyException {
    Preconditions.checkArgument(configured);
    initializer.ensureInitialized();

    proxyController.setProxy(
        proxyHost,
        proxyPort,
        Preconditions.checkNotNull(webView));

    AppLog.log("Set webview proxy to: %s:%d", proxyHost, proxyPort);

    // Registration comes after a successful setProxy, so if setProxy throws, no receiver is
    // registered.
    registerReceiver();
  }

  public synchronized void disableProxy() throws WebViewProxyException {
    Preconditions.checkArgument(configured);
    initializer.ensureInitialized();

    // Unregistering first stops a connectivity broadcast from reapplying the proxy after it has
    // been cleared.
    unregisterConnectivityReceiver();

    proxyController.clearProxy(
        Preconditions.checkNotNull(webView));

    AppLog.log("Unset webview proxy");
  }

  public synchronized void unregisterConnectivityReceiver() {
    // Before init the context is null, but receiverRegistered is false then, so no context call is
    // made.
    initializer.ensureInitialized();
    if (receiverRegistered) {
      context.unregisterReceiver(connectivityReceiver);
      receiverRegistered = false;
    }
  }

  /**
   * For example, on API 23 with the WebView package absent, the map holds only android_api_version
   * "23" and chromium_package_present "false".
   */
  public Map<String, String> getProxyInfo() {
    Map<String, String> proxyInfo = new HashMap<String, String>();
    proxyInfo.put("android_api_version", Integer.toString(Build.VERSION.SDK_INT));
    PackageInfo chromiumPackageInfo = getChromiumPackageInfo();
    if (chromiumPackageInfo != null) {
      proxyInfo.put("chromium_package_present", Boolean.TRUE.toString());
      proxyInfo.put("chromium_package_version_code", Integer.toString(chromiumPackageInfo.versionCode));
      proxyInfo.put("chromium_package_version_name", chromiumPackageInfo.versionName);
    } else {
      proxyInfo.put("chromium_package_present", Boolean.FALSE.toString());
    }

    return proxyInfo;
  }
}
