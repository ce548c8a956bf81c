/*
 * Holds the URL of the main page shown in the WebView, together with two per-page flags, cancelled
 * and hasConsoleError, and logs page loads and state changes. startNavigation sets the URL and
 * clears both flags, while setUrl only replaces the URL. cancel and mixed-content console messages
 * set the flags, which stay set until the next startNavigation. The three fields are read and
 * written under the instance lock, while the logging calls run outside it.
 */
package com.facebook.iorg.app.fbs2;

import android.net.Uri;
import android.webkit.ConsoleMessage;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.iorg.common.settings.values.CodeValue;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.collect.ImmutableMap;

import javax.inject.Singleton;

@Singleton
public class Fbs2CurrentPageManager {
  private String url;
  private boolean cancelled = false;
  private boolean hasConsoleError = false;

  private SettingsHolder eventLogger;
  private ErrorLogger logger;
  private MetadataLogger perfLogger;

  /**
   * Volatile so that the unsynchronized null check in getInstance sees a fully built instance
   * published by another thread.
   */
  private static volatile Fbs2CurrentPageManager instance;

  public Fbs2CurrentPageManager(Injector injector) {
    this.eventLogger = SettingsHolder.fetchConfig(injector);
    this.logger = ZeroModule.getErrorLogger(injector);
    this.perfLogger = ServiceLocator.getMetadataLogger(injector);
  }

  public static final Fbs2CurrentPageManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (Fbs2CurrentPageManager.class) {
        // When the guard is null, nothing is built here and the current value of instance is
        // returned.
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector scopedInjector = injector.getScopedInjector();
            instance = new Fbs2CurrentPageManager(scopedInjector);
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final Fbs2CurrentPageManager fromInjector(Injector injector) {
    return (Fbs2CurrentPageManager) BindingDispatcher.getBinding(
        ServiceBindings.fbs2CurrentPageManager, injector);
  }

  private void updateUrl(String targetUrl) {
    synchronized(this) {
      // The stored URL is trimmed, while logPageLoad and the host lookup get the argument as
      // given.
      url = targetUrl.trim();
    }
    logPageLoad(targetUrl);
    eventLogger.record(new CodeValue(0));
  }

  private void logPageLoad(String targetUrl) {
    boolean isSecure = targetUrl.startsWith("https:");
    ImmutableMap.Builder params = ImmutableMap.builder()
        .put("host", UrlUtils.getHostFromUrl(targetUrl))
        .put("https", isSecure ? "1" : "0");
    perfLogger.logEventWithParams(IorgEvent.FBS2_WEBVIEW_MAIN_PAGE_LOAD, params.build());
  }

  public synchronized String getCurrentUrl() {
    // After clearUrl, or before any URL is set, this logs an error and returns an empty string, so
    // callers never receive null.
    if (url == null) {
      logger.logError("Fbs2CurrentPageManager", "Fbs2CurrentPageManager has null url");
      return "";
    }
    return url;
  }

  public synchronized void recordConsoleMessage(ConsoleMessage message) {
    // The flag is sticky within a page: once a mixed-content message is seen, later messages
    // cannot clear it, and only startNavigation resets it.
    hasConsoleError |= UrlUtils.isMixedContentMessage(message);
  }

  public void startNavigation(String url) {
    updateUrl(url);
    synchronized(this) {
      cancelled = false;
      hasConsoleError = false;
    }
    eventLogger.record(new CodeValue(1));
  }

  public boolean matchesUrl(Uri uri) {
    String checkUrl = UrlUtils.stripPort(uri);
    synchronized(this) {
      // A null stored URL makes equalsIgnoreCase return false, so no uri matches after clearUrl.
      return checkUrl.equalsIgnoreCase(url);
    }
  }

  public void setUrl(String url) {
    updateUrl(url);
  }

  public synchronized boolean isCancelled() {
    return cancelled;
  }

  public synchronized boolean isSecurePage() {
    // Checks the "https" prefix of getCurrentUrl, so a null URL, which reads as "", is never
    // secure.
    return getCurrentUrl().startsWith("https") &&
        !hasConsoleError;
  }

  public void cancel() {
    synchronized(this) {
      cancelled = true;
    }
    eventLogger.record(new CodeValue(2));
  }

  public synchronized void clearUrl() {
    url = null;
  }

  public synchronized boolean hasValidUrl() {
    return UrlUtils.isTrustedUrl(url);
  }
}
