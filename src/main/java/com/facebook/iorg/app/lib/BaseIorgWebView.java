/*
 * A WebView subclass whose constructors all end in configureSettings. That method first fills the
 * injected fields. It then applies one fixed set of web settings, optionally preceded by
 * SecureWebSettings when a gatekeeper allows it. Finally it hands the view, a background executor,
 * a main-thread handler and an error logger to CookieScheduler. Pausing and resuming call the
 * platform methods directly on Honeycomb and later; older releases reach them through reflection,
 * where failures are logged rather than thrown. None of the injected fields is usable before
 * configureSettings has run.
 */
package com.facebook.iorg.app.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.facebook.common.threading.MainThread;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.CookieScheduler;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.IorgGatekeeper;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.logging.IorgLogger;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.security.webview.SecureWebSettings;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public class BaseIorgWebView extends WebView {
  private static final IorgLogger logger = AppLog.LOGGER;
  private static final String TAG = BaseIorgWebView.class.getSimpleName();

  /**
   * All four fields stay null until injectDependencies runs inside configureSettings; configStore
   * is read there, and the other three are only passed on to CookieScheduler.
   */
  @MainThread
  Handler handler;
  GatekeeperProvider configStore;
  ErrorLogger zeroHelper;
  @ForBackgroundExecutor
  ListeningScheduledExecutorService webViewHelper;

  public BaseIorgWebView(Context context) {
    super(context);
    configureSettings();
  }

  public BaseIorgWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    configureSettings();
  }

  public BaseIorgWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    configureSettings();
  }

  /**
   * Looks up a public no-argument WebView method by name and invokes it on this view. Any
   * Throwable, including a method missing on the running platform, is caught and logged under TAG
   * plus the logging name, so the caller carries on.
   */
  private void callWebViewMethod(String methodName, String loggingMethodName) {
    try {
      WebView.class.getMethod(methodName).invoke(this);
    } catch (Throwable e) {
      IorgLogger log = logger;
      String tag = TAG;
      log.logError(e, tag + "." + loggingMethodName + ": Error using reflection to call " + methodName);
    }
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  protected void configureSettings() {
    // Injection must come first, because the gatekeeper check below reads configStore and the last
    // line passes the other injected fields.
    injectDependencies(getContext(), this);
    WebSettings settings = getSettings();
    // SecureWebSettings is applied before the individual settings below, so where both touch the
    // same option, the later line here decides its final value.
    if (configStore.isGatekeeperEnabled(IorgGatekeeper.FBSA1_ENABLE_WEBVIEW_SECURE_SETTINGS, false)) {
      SecureWebSettings.apply(settings);
    }
    try {
      settings.setJavaScriptEnabled(true);
    } catch (NullPointerException exception) {
      logger.logError(exception, "Could not enable javascript for webview");
    }
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setAppCacheEnabled(true);
    // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB cap on the app cache.
    settings.setAppCacheMaxSize(5242880);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Hides the on-screen zoom buttons, while setBuiltInZoomControls above keeps pinch zoom
      // working.
      settings.setDisplayZoomControls(false);
    } else {
      // Older platforms have no setter, so the zoom controls are hidden through reflection
      try {
        ((ZoomButtonsController) Class.forName("android.webkit.WebView").getMethod("getZoomButtonsController").invoke(this)).getContainer().setVisibility(View.GONE);
      } catch (Exception e) {
        logger.logError(e, TAG + " Error using reflection to call set WebView zoom controls");
      }
    }
    setScrollBarStyle(ViewGroup.SCROLLBARS_OUTSIDE_OVERLAY);
    setScrollbarFadingEnabled(true);
    // Runs last, once every setting is in place and all injected fields are set.
    CookieScheduler.schedule(this, webViewHelper, handler, zeroHelper);
  }

  /**
   * On Honeycomb and later this calls WebView.onPause directly; earlier it goes through
   * reflection, and a failure only writes a log entry.
   */
  public void pauseWebView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      super.onPause();
    } else {
      callWebViewMethod("onPause", "invokeOnPause");
    }
  }

  /**
   * Mirrors pauseWebView, using onResume with the same version split and the same logging on
   * failure.
   */
  public void resumeWebView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      super.onResume();
    } else {
      callWebViewMethod("onResume", "invokeOnResume");
    }
  }

  /**
   * FeatureFlags.ENABLED chooses between setting the fields straight from the context's injector
   * and letting InjectorRegistry inject by class.
   */
  private static final void injectDependencies(Context context, BaseIorgWebView target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
      return;
    }
    InjectorRegistry.inject(BaseIorgWebView.class, target, context);
  }

  /**
   * Sets all four injected fields from the given injector and configures nothing else.
   */
  public static final void injectFields(Injector injector, BaseIorgWebView target) {
    target.zeroHelper = ZeroModule.getErrorLogger(injector);
    target.configStore = GatekeeperProvider.lookup(injector);
    target.webViewHelper = ServiceLocator.getFutureExecutor(injector);
    target.handler = ResourcesProvider.handlerLazy(injector);
  }
}
