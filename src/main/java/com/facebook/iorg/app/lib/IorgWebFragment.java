/*
 * Hosts one free service in a web view whose traffic goes through a local HTTP proxy and, while it
 * is listening, a local redirect server. newInstance packs the launch options into arguments.
 * createContentView injects dependencies, configures the proxy, builds the user agent and the web
 * view client, and then loads or restores the page. onResume and onPause bind and release the
 * proxy and, with browser functionality enabled, attach the host activity as a WebViewListener.
 * Helper runnables and listeners in this package reach back into its package-private fields for
 * the progress bar, notification view, handler and proxy controller.
 */
package com.facebook.iorg.app.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.threading.MainThread;
import com.facebook.common.time.Duration;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.UserAgentFactory;
import com.facebook.iorg.proxy.HttpProxyServer;
import com.facebook.iorg.proxy.WebViewRedirectServer;
import com.facebook.webview.proxy.WebViewProxyException;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.EnumSet;

/**
 * A fragment that shows a service in a web view.
 */
public class IorgWebFragment extends ServiceBaseFragment {

  /**
   * The host activity, cast in onAttach; it receives page events only when browser functionality
   * is enabled.
   */
  private WebViewListener webViewListener;

  IorgWebViewClientFactory webViewClientFactory;

  WebViewRedirectServer serviceConfig;

  HttpProxyServer serviceState;

  /**
   * Used to post proxy-bind retries.
   */
  @MainThread
  Handler handler;

  /**
   * Chooses in onPause between disabling the proxy and only unregistering its connectivity
   * receiver.
   */
  @RuntimeMarker
  Boolean proxyEnabled;

  javax.inject.Provider proxyControllerProvider;

  /**
   * Obtained from proxyControllerProvider in configureProxy, so it is null until createContentView
   * has run.
   */
  WebViewProxyManager proxyController;

  private IorgWebViewClient webViewClient;

  View notificationView;
  ProgressBar progressBar;
  private BaseIorgWebView webView;

  private static final String ENABLE_BROWSER_FUNCTIONALITY = "ENABLE_BROWSER_FUNCTIONALITY";

  /**
   * Read from the arguments in createContentView and checked by onResume and onPause.
   */
  private boolean browserFunctionalityEnabled;

  private static final String KEY_SERVICE_ID = "SERVICE_ID";
  private static final String KEY_SERVICE_NAME = "SERVICE_NAME";
  private static final String KEY_SERVICE_ICON_URL = "SERVICE_ICON_URL";
  private static final String KEY_URL = "URL";
  private static final String KEY_SUPPRESS_UPSELL = "SUPPRESS_UPSELL";
  private static final String KEY_SHOW_TURNOFF_TOOLTIP = "SHOW_TURNOFF_TOOLTIP";
  private static final String KEY_FORCE_PROXY_PASSTHROUGH = "FORCE_PROXY_PASSTHROUGH";
  /**
   * How long the turn-off tooltip stays before it is hidden: twenty seconds.
   */
  private static final Duration tooltipDuration =
      Duration.seconds(20);

  public static IorgWebFragment newInstance(
      String url,
      String serviceId,
      String serviceName,
      String serviceIconUrl,
      Boolean showTurnoffTooltip,
      EnumSet<ServiceLaunchOption> options) {

    // Options missing from the set are stored as false, so every key is present in the arguments.
    IorgWebFragment fragment = new IorgWebFragment();
    Bundle args = new Bundle();
    args.putString(KEY_URL, url);
    args.putString(KEY_SERVICE_ID, serviceId);
    args.putString(KEY_SERVICE_NAME, serviceName);
    args.putString(KEY_SERVICE_ICON_URL, serviceIconUrl);
    args.putBoolean(KEY_SHOW_TURNOFF_TOOLTIP, showTurnoffTooltip);
    args.putBoolean(
        IorgWebFragment.KEY_SUPPRESS_UPSELL, options.contains(ServiceLaunchOption.SUPPRESS_UPSELL));
    args.putBoolean(
        IorgWebFragment.KEY_FORCE_PROXY_PASSTHROUGH,
        options.contains(ServiceLaunchOption.FORCE_PROXY_PASSTHROUGH));
    args.putBoolean(
        IorgWebFragment.ENABLE_BROWSER_FUNCTIONALITY,
        options.contains(ServiceLaunchOption.ENABLE_BROWSER_FUNCTIONALITY));
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected boolean requiresSignIn() {
    return false;
  }

  @Override
  public String getLogTag() {
    return IorgWebFragment.class.getSimpleName();
  }

  @Override
  protected Pair getAnalyticsIds() {
    String serviceId = getArguments().getString(KEY_SERVICE_ID);
    String serviceName = getArguments().getString(KEY_SERVICE_NAME);
    // A missing id or name becomes an absent Optional rather than null.
    return new Pair<>(Optional.fromNullable(serviceId), Optional.fromNullable(serviceName));
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // The host must implement WebViewListener; otherwise attaching fails with a
      // ClassCastException that names the context.
      webViewListener = (WebViewListener) context;
    } catch (ClassCastException c) {
      throw new ClassCastException(context.toString() + " must implement IorgWebviewListener");
    }
  }

  @Override
  public String getTitle() {
    return getArguments().getString(KEY_SERVICE_NAME);
  }

  @Override
  public View createContentView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Injection happens here, so every injected field is ready before configureProxy and client
    // creation below.
    injectFromContext(getContext(), this);
    View view = inflater.inflate(R.layout.iorg_web_fragment, container, false);
    assert view != null;
    this.webView = (BaseIorgWebView) view.findViewById(R.id.webview);

    webView.requestFocus(View.FOCUS_DOWN);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    // The bar starts at 7, the smallest value clampProgress shows.
    progressBar.setProgress(clampProgress(7));

    String url = getArguments().getString(KEY_URL);
    String serviceId = getArguments().getString(KEY_SERVICE_ID);
    String serviceName = getArguments().getString(KEY_SERVICE_NAME);
    String iconUrl = getArguments().getString(KEY_SERVICE_ICON_URL);
    boolean suppressUpsell = getArguments().getBoolean(KEY_SUPPRESS_UPSELL);
    boolean proxyPassthrough = getArguments().getBoolean(KEY_FORCE_PROXY_PASSTHROUGH);
    browserFunctionalityEnabled = getArguments().getBoolean(ENABLE_BROWSER_FUNCTIONALITY);
    // A missing boolean argument reads as false.
    Boolean showTurnoffTooltip = getArguments().getBoolean(KEY_SHOW_TURNOFF_TOOLTIP);

    // Route the URL through the local redirect server when it is listening.
    if (serviceConfig.getLocalAddress().isPresent()) {
      // The URL is rewritten for the redirect server; the client unwraps it again before reporting
      // page URLs to listeners.
      url = serviceConfig.wrapUrl(url);
    }

    // Built up from an empty string: the direct prefix is added only for proxy passthrough, then
    // the service id is added when known.
    String userAgent = "";

    // Add direct string prefix for proxy passthrough
    if (proxyPassthrough) {
      AppLog.log("Force proxy passthrough - Adding direct prefix to WebView User-Agent.");

      userAgent = UserAgentFactory.addDirectPrefix(userAgent);
    }
    if (serviceId != null) {
      userAgent = UserAgentFactory.addServiceId(userAgent, serviceId);
    }

    UserAgentFactory.apply(webView.getSettings(), userAgent);

    // Must run before bindProxyWithRetry, which uses the proxy controller assigned here.
    this.configureProxy(getActivity());
    webViewClient =
        webViewClientFactory.createClient(
            serviceId,
            serviceName,
            iconUrl,
            suppressUpsell,
            progressBar,
            proxyPassthrough,
            getFragmentManager());

    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(new ProgressWebChromeClient(this));
    bindProxyWithRetry();

    // A saved state restores the previous history instead of reloading the original URL.
    if (savedInstanceState != null) {
      // Restore the previous state
      webView.restoreState(savedInstanceState);
    } else {
      // Otherwise, navigate to the URL of the service that was invoked
      webView.loadUrl(url);
    }

    notificationView = view.findViewById(R.id.notification_indication);
    TextView closeButton = (TextView) view.findViewById(R.id.notification_close_button);
    // Underlines the close button text by adding the underline flag to its existing paint flags.
    closeButton.setPaintFlags(closeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    GoToSettingsClickListener settingsListener = new GoToSettingsClickListener(this);
    // This is the same view id as notificationView, so the dismiss listener and the delayed hide
    // act on one view.
    View notificationIndicator = view.findViewById(R.id.notification_indication);
    if (showTurnoffTooltip) {
      notificationIndicator.setOnClickListener(settingsListener);
      view.findViewById(R.id.notification_go_to_settings_button)
          .setOnClickListener(settingsListener);
      closeButton.setOnClickListener(new NotificationDismissListener(this));

      // Hides the tooltip after tooltipDuration, unless it was dismissed first.
      notificationIndicator.postDelayed(
          new HideViewRunnable(this, notificationIndicator), tooltipDuration.toMillis());
    } else {
      notificationIndicator.setVisibility(View.GONE);
    }
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // The saved history is what createContentView restores when savedInstanceState is non-null.
      webView.saveState(outState);
    }
  }

  @Override
  public boolean shouldShowToolbar() {
    boolean goHome;
    // Has a side effect: when there is back history it navigates back and returns false; only with
    // no history does it return true.
    if (webView.canGoBack()) {
      goHome = false;
      webView.goBack();
    } else {
      goHome = true;
    }
    return goHome;
  }

  @Override
  public void onResume() {
    super.onResume();

    if (webView != null) {
      webView.resumeWebView();
    }

    // The listener is registered only while the fragment is resumed and is removed again in
    // onPause.
    if (browserFunctionalityEnabled && webViewClient != null && webViewListener != null) {
      webViewClient.addListener(webViewListener);
    }

    // Rebinds the proxy each time the fragment resumes, because onPause releases it.
    bindProxyWithRetry();
    if (browserFunctionalityEnabled) {
      webViewListener.onWebViewResumed(webView);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (webView != null) {
      webView.stopLoading();
      webView.pauseWebView();
    }

    if (browserFunctionalityEnabled && webViewClient != null && webViewListener != null) {
      webViewClient.removeListener(webViewListener);
    }

    // A WebViewProxyException here is rethrown unchecked, so the pause ends with a
    // RuntimeException.
    if (proxyEnabled) {
      try {
        proxyController.disableProxy();
      } catch (WebViewProxyException e) {
        throw new RuntimeException(e);
      }
    } else {
      proxyController.unregisterConnectivityReceiver();
    }
    if (browserFunctionalityEnabled) {
      webViewListener.onWebViewPaused();
    }
  }

  private void bindProxyWithRetry() {
    // Bind the proxy service; if the bind is not ready yet and may be retried, try again shortly.
    int []attempts = new int[1];
    try {
      proxyController.enableProxy();
    } catch (WebViewProxyException e) {
      // attempts is a one-element array so that RetryBindRunnable can count its tries in shared
      // state. A retryable failure here always schedules a retry one millisecond later, and any
      // other failure is rethrown unchecked.
      if (e.isRetryable() && attempts[0] < 3) {
        handler.postDelayed(new RetryBindRunnable(this, attempts), 1);
      } else {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Configures the local HTTP proxy used by the web view.
   *
   * @param activity The host activity.
   */
  private void configureProxy(Activity activity) {
    Optional state = serviceState.getLocalAddress();
    // Both checks throw IllegalStateException if the proxy server has no listening port or no
    // address.
    Preconditions.checkState(state.isPresent(), "assume the proxy is listening on a port");
    Preconditions.checkState(serviceState.getServerAddress().isPresent(), "assume the proxy is listening on an address");

    this.proxyController = (WebViewProxyManager) proxyControllerProvider.get();
    // init runs only when the controller reports that it is not yet configured.
    if (!this.proxyController.isConfigured()) {
      this.proxyController.init(
          activity.getApplicationContext(),
          activity.getApplication().getClass());
    }
    // Points the web view at the proxy on the loopback address, using the proxy's local port.
    this.proxyController.setProxyAddress("127.0.0.1", ((Integer) state.get()).intValue());

    this.proxyController.setWebView(webView);
  }

  /**
   * Rectifies values for the progress bar: values up to 7 show as 7, and a finished load
   * (100) resets the bar to 0.
   */
  int clampProgress(int progress) {
    int out = progress;
    // Example: 3 and 7 give 7, 50 stays 50, and 100 gives 0, so a finished load empties the bar.
    if (progress <= 7) {
      out = 7;
    } else if (progress == 100) {
      out = 0;
    }
    return out;
  }

    private static final void injectFromContext(Context context, IorgWebFragment target) {
        // The feature flag chooses between assigning fields directly from the context's injector
        // and letting the registry inject this class.
        if (com.facebook.di.FeatureFlags.ENABLED) {
            injectFromComponent(InjectorRegistry.get(context), target);
        } else {
            InjectorRegistry.inject(IorgWebFragment.class, target, context);
        }
    }

    public static final void injectFromComponent(Injector component, IorgWebFragment target) {
        target.handler = ResourcesProvider.handlerLazy(component);
        target.webViewClientFactory = IorgWebViewClient.getFactory(component);
        target.serviceConfig = WebViewRedirectServer.fromInjector(component);
        target.serviceState = HttpProxyServer.fromInjector(component);
        target.proxyEnabled = IorgAppModule.getRegistryFlag(component);
        target.proxyControllerProvider = WebViewProxyManager.getProxyProvider(component);
    }

}
