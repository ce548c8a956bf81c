/*
 * A checked wrapper whose isRetryable is true unless the cause is a ReflectiveOperationException:
 * NoSuchFieldException gives false, and ClassCastException gives true.
 */
package com.facebook.webview.proxy;

/**
 * Setting or clearing a WebView's proxy failed.
 */
public class WebViewProxyException extends Exception {
  public WebViewProxyException(Throwable cause) {
    super(cause);
  }

  /** A reflection failure comes again on every try; a runtime failure may pass once the WebView is ready. */
  public boolean isRetryable() {
    return !(getCause() instanceof ReflectiveOperationException);
  }
}
