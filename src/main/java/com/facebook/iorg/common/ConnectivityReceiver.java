/*
 * Reapplies the owning WebViewProxyManager's proxy host, port and webview whenever a
 * connectivity-change broadcast arrives. The manager registers it after enabling the proxy and
 * unregisters it before clearing.
 */
package com.facebook.iorg.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.facebook.iorg.common.util.AppLog;
import com.facebook.webview.proxy.WebViewProxyException;
import com.google.common.base.Preconditions;

class ConnectivityReceiver extends BroadcastReceiver {
  final WebViewProxyManager owner;
  ConnectivityReceiver(WebViewProxyManager owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      try {
        // Reads the owner's package-private fields when the broadcast is delivered, so the latest
        // setProxyAddress values apply; a null webView throws NullPointerException here.
        owner.proxyController.setProxy(
          owner.proxyHost,
          owner.proxyPort,
          Preconditions.checkNotNull(owner.webView));
        AppLog.log("Set webview proxy to: %s:%d", owner.proxyHost, owner.proxyPort);
      } catch (WebViewProxyException e) {
        // Proxy failures surface unchecked from onReceive.
        throw new RuntimeException(e);
      }
    }
  }
}
