/*
 * Receives page, zoom and lifecycle events. IorgWebViewClient reports page starts, page loads and
 * zoom changes with the unwrapped URL, and IorgWebFragment reports resume and pause.
 */
package com.facebook.iorg.app.lib;

import android.webkit.WebView;

/**
 * Interface definition for a callback to be invoked for Iorg WebViewClient.
 */
public interface WebViewListener {
  void onPageLoaded(
      WebView view,
      String url,
      String serviceId,
      String serviceName,
      String iconUrl,
      boolean suppressUpsell);

  void onPageStarted(
      WebView view,
      String url,
      String serviceId,
      String serviceName,
      String iconUrl,
      boolean suppressUpsell);

  void onZoomChanged(float newScale);

  void onWebViewResumed(WebView webView);

  void onWebViewPaused();
}
