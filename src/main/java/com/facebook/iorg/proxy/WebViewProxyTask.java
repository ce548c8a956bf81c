/*
 * Main-thread task that switches the WebView onto the proxy and then completes a future that the
 * requesting thread blocks on.
 */
package com.facebook.iorg.proxy;

import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.webview.proxy.WebViewProxyException;
import com.google.common.util.concurrent.SettableFuture;

class WebViewProxyTask implements Runnable {

  final WebViewRedirectServer server;
  final SettableFuture completion;

  WebViewProxyTask(WebViewRedirectServer server, SettableFuture completion) {
    this.server = server;
    this.completion = completion;
  }

  @Override
  public void run() {
    try {
      DebugLog.debug(WebViewRedirectServer.class, "Setting a proxy for the WebView");
      ((WebViewProxyManager) server.proxyProvider.get()).enableProxy();
    } catch (WebViewProxyException e) {
      DebugLog.log(WebViewRedirectServer.class, e, "Failed to set a proxy for the WebView");
    } finally {
      // Set in finally, so the waiting thread is released even when enabling the proxy fails or
      // throws.
      completion.set(true);
    }
  }
}
