package com.facebook.webview.proxy;

/**
 * Setting or clearing a WebView's proxy failed.
 */
public class WebViewProxyException extends Exception {
  public WebViewProxyException(Throwable cause) {
    super(cause);
  }
}
