/*
 * setProxy and clearProxy first change the http and https proxy system properties.
 * notifyProxyChange then reaches into the app's LoadedApk by reflection and calls onReceive
 * directly on the matching receivers, on the caller's thread, after the properties already hold
 * the new values.
 */
package com.facebook.webview.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Sets and clears the proxy that the app's WebViews use: the process's proxy properties, then the
 * proxy-change broadcast handed to the receivers the WebView registered in this application.
 */
public class WebViewProxy {
  private final Context context;
  private final Class applicationClass;

  public WebViewProxy(Context context, Class applicationClass) {
    this.context = context;
    this.applicationClass = applicationClass;
  }

  public void setProxy(String host, int port, WebView webView) throws WebViewProxyException {
    for (String scheme : new String[] {"http", "https"}) {
      // Both schemes get the same host and port, so port 8080 sets http.proxyPort and
      // https.proxyPort to 8080.
      System.setProperty(scheme + ".proxyHost", host);
      System.setProperty(scheme + ".proxyPort", Integer.toString(port));
    }
    notifyProxyChange();
  }

  public void clearProxy(WebView webView) throws WebViewProxyException {
    for (String scheme : new String[] {"http", "https"}) {
      System.clearProperty(scheme + ".proxyHost");
      System.clearProperty(scheme + ".proxyPort");
    }
    notifyProxyChange();
  }

  private void notifyProxyChange() throws WebViewProxyException {
    try {
      // mLoadedApk is looked up as a public field of applicationClass and read from context, so
      // context must be an instance of that class.
      Object loadedApk = applicationClass.getField("mLoadedApk").get(context);
      Field receiversField = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
      receiversField.setAccessible(true);
      // mReceivers maps each registering context to its receivers. A receiver matches when its
      // class name contains ProxyChangeListener, and each match gets a fresh PROXY_CHANGE_ACTION
      // intent.
      for (Object receivers : ((Map) receiversField.get(loadedApk)).values()) {
        for (Object receiver : ((Map) receivers).keySet()) {
          if (receiver.getClass().getName().contains("ProxyChangeListener")) {
            ((BroadcastReceiver) receiver).onReceive(context, new Intent(Proxy.PROXY_CHANGE_ACTION));
          }
        }
      }
    } catch (ReflectiveOperationException | RuntimeException e) {
      // Runtime failures, such as a cast or null error, are wrapped too, and
      // WebViewProxyException.isRetryable tells them apart from reflection failures.
      throw new WebViewProxyException(e);
    }
  }
}
