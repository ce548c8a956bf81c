/*
 * WebView client for the main activity that tracks navigation in the URL history, drives the
 * progress bar and page UI, accepts only proxy-verified certificates, and decides which links load
 * inside the WebView.
 */
package com.facebook.iorg.app.fbs2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.iorg.app.lib.ExternalUrlLauncher;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.ssl.proxy.CertVerificationException;
import com.facebook.ssl.proxy.ProxyCertVerifier;

class MainWebViewClient extends WebViewClient {
  final Fbs2MainActivity activity;

  MainWebViewClient(Fbs2MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // A fixed starting value of 7 is shown as soon as a page starts, before any progress callback
    // arrives.
    activity.progressBar.setProgress(7);
    activity.urlHistory.startNavigation(url);
    // When the history reports no valid URL after starting, the page UX config is reset by passing
    // null.
    if (!activity.urlHistory.hasValidUrl()) {
      activity.applyPageState(null);
    }
    // Free Basics URLs close any full-screen view so the page becomes visible.
    if (UrlUtils.isFreeBasicsUrl(url)) {
      activity.removeFullScreenView();
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    activity.urlHistory.cancel();
    activity.refreshModeUi();
  }

  @Override
  public void onReceivedSslError(
      WebView view,
      SslErrorHandler handler,
      SslError error) {
    boolean valid = false;
    try {
      // A verification exception is logged and leaves valid false, so the request is cancelled and
      // a toast explains why.
      valid = ProxyCertVerifier.isTrusted(activity, error.getCertificate());
    } catch (CertVerificationException e) {
      activity.logger.logError("Fbs2MainActivity", "Error verifying proxy cert", e);
    }
    if (valid) {
      handler.proceed();
    } else {
      String msg = "Could not verify Proxy cert, cancelling request";
      AppLog.logWarning(msg);
      handler.cancel();
      Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from loading the URL; empty URLs and about:blank are
    // dropped.
    if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
      return true;
    } else if (activity.mainHelper.handleUrl(activity, url)) {
      return true;
    } else if (UrlUtils.isAllowedScheme(url)) {
      String currentUrl = activity.urlHistory.getCurrentUrl();
      // From the welcome or options page, mobile Facebook links open outside the app; other
      // allowed-scheme URLs are recorded and loaded in the WebView by returning false.
      if (UrlUtils.isWelcomeOrOptionsPage(currentUrl) && UrlUtils.isMobileFacebookUrl(url)) {
        ExternalUrlLauncher.launch(view.getContext(), url);
      } else {
        activity.expandToolbar();
        activity.urlHistory.setUrl(url);
        return false;
      }
    } else {
      // Schemes that are not allowed are handed to the activity to open externally.
      activity.openExternalUrl(url);
    }
    return true;
  }
}
