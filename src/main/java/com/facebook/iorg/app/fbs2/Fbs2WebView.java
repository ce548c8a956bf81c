/*
 * Web view that adds extra security settings and an app-specific user agent when its settings are
 * configured. It records every URL given to either loadUrl overload in the injected current-page
 * manager before loading it. The omnibar reads its current URL from the same injected page manager
 * type.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.BaseIorgWebView;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.util.UserAgentFactory;
import com.facebook.security.webview.SecureWebSettings;

import java.util.Map;

/**
 * A wrapper around the Android {@code WebView} with customized settings and user agent for FBS2.
 */
public class Fbs2WebView extends BaseIorgWebView {
  private Fbs2CurrentPageManager urlPolicy;
  private AppVersionInfo userAgentInfo;

  public Fbs2WebView(Context context) {
    super(context);
  }

  public Fbs2WebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Fbs2WebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void configureSettings() {
    super.configureSettings();

    // Injection happens here, before userAgentInfo is read a few lines below.
    inject(this.getContext(), this);

    WebSettings settings = getSettings();
    SecureWebSettings.apply(settings);

    // The platform's default agent string is passed to the factory together with the app info, so
    // the result is derived from it rather than replacing it blindly.
    String defaultUserAgent = settings.getUserAgentString();
    settings.setUserAgentString(UserAgentFactory.build(userAgentInfo, defaultUserAgent));

    // setMixedContentMode exists only from Lollipop on; compatibility mode lets the web view load
    // some insecure content on secure pages.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  @Override
  public void loadUrl(String url) {
    // The URL is recorded before the base load starts, so the page manager already holds it once
    // loading begins.
    urlPolicy.setUrl(url);
    super.loadUrl(url);
  }

  @Override
  public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
    urlPolicy.setUrl(url);
    super.loadUrl(url, additionalHttpHeaders);
  }

  private static final void inject(Context context, Fbs2WebView target) {
    if (FeatureFlags.ENABLED) {
      injectFields(
          InjectorRegistry.get(context),
          target);
    } else {
      InjectorRegistry.inject(Fbs2WebView.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, Fbs2WebView target) {
    target.urlPolicy = Fbs2CurrentPageManager.fromInjector(injector);
    target.userAgentInfo = AppVersionInfo.getProvided(injector);
  }
}
