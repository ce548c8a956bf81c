/*
 * Runs the browsing screen: it wires a proxied Fbs2WebView to a title bar, omnibar,
 * pull-to-refresh and popup menu, and implements the web action, web host and phone verification
 * callbacks. The plan mode held by planManager (free or paid) decides the status bar color, the
 * JavaScript setting and how URLs with other schemes are handled. Many callbacks only post a small
 * task object through runOnUiThread, while direct actions close the menu or full-screen view,
 * navigate, then log an analytics event tagged with its source. onCreate must inject fields before
 * anything else, starts the proxy if it is not alive, and either restores saved web state or loads
 * the start URI. onPause and onResume detach and re-attach the proxy callback.
 */
package com.facebook.iorg.app.fbs2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.facebook.R;
import com.facebook.common.locale.LocaleParser;
import com.facebook.common.threading.MainThread;
import com.facebook.common.util.StringUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.intent.launch.ActivityLauncher;
import com.facebook.iorg.app.AnimationSpeed;
import com.facebook.iorg.app.IorgScrollAwayLayout;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.fbs2.actions.WebActionCallbacks;
import com.facebook.iorg.app.fbs2.debug.DogfoodOverlay;
import com.facebook.iorg.app.fbs2.headers.Fbs2Proxy;
import com.facebook.iorg.app.fbs2.model.ConfigModel;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;
import com.facebook.iorg.app.fbs2.model.MegaphoneModel;
import com.facebook.iorg.app.fbs2.model.TooltipModel;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.handler.HandlerFactory;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.SearchProvider;
import com.facebook.iorg.common.config.TitleCard;
import com.facebook.iorg.common.util.ActivityResultCallback;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.LocaleHelper;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.webview.proxy.WebViewProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Fbs2MainActivity extends android.support.v4.app.FragmentActivity implements WebActionCallbacks,
    Fbs2WebHost, PhoneVerificationListener {

  ErrorLogger logger;
  UrlInterceptor mainHelper;
  private Fbs2Proxy proxyManager;
  OmnibarSettings planManager;
  private DogfoodOverlay extraPanel;
  SettingsStore languageStore;
  LocaleManager localeManager;
  /**
   * Holds the current page URL; it is cleared in onCreate and onDestroy and serves as the fallback
   * in currentUrl.
   */
  Fbs2CurrentPageManager urlHistory;
  MetadataLogger analytics;
  @MainThread
  Handler handler;
  @ForBackgroundExecutor
  com.google.common.util.concurrent.ListeningScheduledExecutorService executor;

  private ViewGroup rootLayout;
  ViewGroup contentContainer;
  ViewGroup webContentContainer;
  ViewGroup fullScreenContainer;
  ProgressBar progressBar;
  Fbs2WebView webView;
  SwipeRefreshLayout swipeRefresh;
  private IorgScrollAwayLayout scrollAwayLayout;
  Fbs2TitleBar titleBar;
  BaseOmnibar omnibar;

  /**
   * Color resource last applied to the status bar, starting at 0; updateStatusBar compares against
   * it to skip redundant updates.
   */
  private int statusBarColor;
  /**
   * Custom view attached at index 0 of webContentContainer, or null when none is attached.
   */
  private View fullScreenView;
  private MenuView menu;
  private PopupWindow menuWindow;
  private WebViewProxy webViewProxy;
  /**
   * Read from the settings store in onCreate; goHome loads it.
   */
  private String homeUrl;
  /**
   * Request code source for startActivityForCallback; incrementAndGet runs before use, so the
   * first code is 1.
   */
  private final AtomicInteger requestCodes = new AtomicInteger(0);
  /**
   * Maps request codes to ActivityResultCallback objects for onActivityResult.
   */
  private final Map activityCallbacks = new HashMap();

  /**
   * Returns false while fullScreenContainer is null or not VISIBLE.
   */
  final boolean isFullScreenShown() {
    return fullScreenContainer != null && fullScreenContainer.getVisibility() == View.VISIBLE;
  }

  /**
   * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
   */
  final void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
  }

  /**
   * Raises values of 7 or less to 7 and maps exactly 100 to 0; others pass through. For example 3
   * gives 7, 100 gives 0 and 50 gives 50.
   */
  int normalizeValue(int value) {
    if (value <= 7) {
      return 7;
    } else if (value == 100) {
      return 0;
    } else {
      return value;
    }
  }

  /**
   * onCreate passes the activity as both context and target; the flag chooses injectFields or
   * registry injection by class.
   */
  private static final void injectDependencies(Context applicationContext,
      Fbs2MainActivity target) {
    if (FeatureFlags.ENABLED) {
      Fbs2MainActivity.injectFields(InjectorRegistry.get(applicationContext), target);
    } else {
      InjectorRegistry.inject(Fbs2MainActivity.class, target, applicationContext);
    }
  }

  /**
   * Any previous custom view is removed first, so at most one is attached at a time.
   */
  void showFullScreen(View customView) {
    removeFullScreenView();
    fullScreenView = customView;
    webContentContainer.addView(fullScreenView, 0);
  }

  private void dismissMenu(PopupWindow menuWindow) {
    menuWindow.dismiss();
  }

  /**
   * Every service read by onCreate is assigned here, so this must complete before the views are
   * wired.
   */
  public static final void injectFields(Injector injector, Fbs2MainActivity target) {
    target.logger = ZeroModule.getErrorLogger(injector);
    target.mainHelper = UrlInterceptor.fromServices(injector);
    target.proxyManager = Fbs2Proxy.getInstance(injector);
    target.planManager = OmnibarSettings.getFromInjector(injector);
    target.extraPanel = DogfoodOverlay.fromRegistry(injector);
    target.languageStore = ServiceLocator.getSettings(injector);
    target.localeManager = LocaleManager.fromScope(injector);
    target.urlHistory = Fbs2CurrentPageManager.fromInjector(injector);
    target.analytics = ServiceLocator.getMetadataLogger(injector);
    target.handler = HandlerFactory.getMainHandler(injector);
    target.executor = ServiceLocator.getFutureExecutor(injector);
  }

  /**
   * Does nothing unless forced or given a page config. The plan picks the base color, and a config
   * with usePaidStyle overrides it: plan FREE with usePaidStyle true gives the paid color, while
   * plan PAID with usePaidStyle false stays paid.
   */
  private void updateStatusBar(ConfigModel ux, boolean force) {
    if (force || ux != null) {
      // The plan mode picks the base color; a page config with usePaidStyle set forces the paid color.
      int nextColor = planManager.getState() == PlanMode.PAID
          ? R.color.fbs2_status_bar_paid
          : R.color.fbs2_status_bar_free;
      if (ux != null) {
        nextColor = ux.usePaidStyle ? R.color.fbs2_status_bar_paid : nextColor;
      }

      // The color is applied only on Lollipop and later, and only when it differs from the one
      // last set.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
          statusBarColor != nextColor) {
        statusBarColor = nextColor;
        getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, statusBarColor));
      }
    }
  }

  /**
   * Sends the location as the single "location" parameter of the event.
   */
  void logEvent(IorgEvent event, String location) {
    Map<String, String> params = new HashMap<>();
    params.put("location", location);
    analytics.logEventWithParams(event, params);
  }

  /**
   * Because force is false, the status bar is recolored only when page is not null.
   */
  void applyPageState(ConfigModel page) {
    titleBar.applyState(page);
    omnibar.renderUrl(page);
    updateStatusBar(page, false);
  }

  /**
   * The mode must be stored before refreshModeUiAndBar, which reads it back to theme the bars and
   * set JavaScript. A null url reloads the current page; otherwise url is loaded or opened.
   */
  final void changeMode(PlanMode mode, String url) {
    if (mode == PlanMode.FREE) {
      analytics.logEvent(IorgEvent.FBS2_MODE_CHANGED_TO_FREE);
    } else {
      analytics.logEvent(IorgEvent.FBS2_MODE_CHANGED_TO_PAID);
    }

    planManager.setState(mode);
    refreshModeUiAndBar();
    if (url == null) {
      webView.reload();
    } else {
      loadUrlOrOpen(url);
    }
  }

  /**
   * Resolves an ACTION_VIEW intent, retrying with the action cleared when nothing handles it. An
   * unresolvable URL only logs a warning. In FREE mode a resolvable URL is not launched: the page
   * that UrlUtils.getUnsupportedProtocolUrl builds from the current and target URLs is loaded
   * instead. In PAID mode the intent starts in a new task.
   */
  final void openExternalUrl(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    PackageManager packageManager = getPackageManager();
    ComponentName component = intent.resolveActivity(packageManager);

    if (component == null) {
      intent.setAction(null);
      component = intent.resolveActivity(packageManager);
    }

    if (component == null) {
      AppLog.logWarning("Could not handle intent " + url + " requested by " + urlHistory.getCurrentUrl());
    } else if (planManager.getState() == PlanMode.FREE) {
      loadUrlOrOpen(UrlUtils.getUnsupportedProtocolUrl(
          languageStore,
          currentUrl(),
          url));
    } else {
      ActivityLauncher.launch(intent, this);
    }
  }

  /**
   * URLs whose scheme UrlUtils allows load in the web view, which takes focus, and the toolbar is
   * expanded; anything else goes to openExternalUrl.
   */
  final void loadUrlOrOpen(String url) {
    if (UrlUtils.isAllowedScheme(url)) {
      webView.requestFocus();
      webView.loadUrl(url);
      expandToolbar();
    } else {
      openExternalUrl(url);
    }
  }

  /**
   * The menu is only refreshed once createMenuWindow has built it.
   */
  final void refreshModeUi() {
    omnibar.clearInput();

    if (menu != null) {
      menu.updateNavState();
    }
  }

  /**
   * PAID always enables JavaScript; other modes disable it only when UrlUtils.shouldUseFallback
   * says so, and otherwise leave the setting as it was. Passing force true recolors the status bar
   * from the plan alone.
   */
  private void refreshModeUiAndBar() {
    PlanMode mode = planManager.getState();

    titleBar.applyTheme(mode, null);
    omnibar.render(mode, null);

    if (mode == PlanMode.PAID) {
      webView.getSettings().setJavaScriptEnabled(true);
    } else if (UrlUtils.shouldUseFallback(languageStore)) {
      webView.getSettings().setJavaScriptEnabled(false);
    }

    updateStatusBar(null, true);
  }

  /**
   * Both clients receive this activity, so page events flow back into it.
   */
  private void setupWebClients() {
    webView.setWebViewClient(new MainWebViewClient(this));
    webView.setWebChromeClient(new MainChromeClient(this, this, urlHistory, logger));
  }

  final void expandToolbar() {
    scrollAwayLayout.animateHeader(true, AnimationSpeed.Fast, true);
  }

  /**
   * Prefers the web view's back/forward entry at the current index and falls back to urlHistory
   * when that list is empty.
   */
  private String currentUrl() {
    String url = urlHistory.getCurrentUrl();
    WebBackForwardList bfl = webView.copyBackForwardList();
    if (bfl.getSize() > 0) {
      url = bfl.getItemAtIndex(bfl.getCurrentIndex()).getUrl();
    }

    return url;
  }

  /**
   * Does nothing when no custom view is attached.
   */
  final void removeFullScreenView() {
    if (fullScreenView != null) {
      webContentContainer.removeView(fullScreenView);
      fullScreenView = null;
    }
  }

  /**
   * Also sets the menu field that refreshModeUi uses; toggleMenu caches the returned window. It is
   * focusable and outside-touchable with a background drawable, so touches outside the popup can
   * dismiss it.
   */
  private PopupWindow createMenuWindow() {
    int width = WindowManager.LayoutParams.WRAP_CONTENT;
    int height = WindowManager.LayoutParams.WRAP_CONTENT;

    menu = new MenuView(this);
    menu.bindWebHost(this);

    PopupWindow newPopupWindow = new PopupWindow(menu, width, height);
    newPopupWindow.setOutsideTouchable(true);
    newPopupWindow.setFocusable(true);
    newPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    newPopupWindow.setOnDismissListener(new MenuDismissListener(this));
    newPopupWindow.setAnimationStyle(R.style.MenuAnimation);
    return newPopupWindow;
  }

  private void dismissMenuIfShowing() {
    if (menuWindow != null && isMenuShowing()) {
      dismissMenu(menuWindow);
    }
  }

  private void hideMenuAndFullScreen() {
    dismissMenuIfShowing();
    removeFullScreenView();
  }

  /**
   * Stores the callback under a fresh request code before launching; onActivityResult looks it up
   * by the same code.
   */
  public void startActivityForCallback(Intent intent, ActivityResultCallback cb) {
    int id = requestCodes.incrementAndGet();
    activityCallbacks.put(id, cb);
    ActivityLauncher.startActivityForResult(intent, id, this);
  }

  /**
   * Each of these callbacks only posts a task holding its arguments through runOnUiThread, so the
   * UI work runs on the main thread whichever thread calls them.
   */
  @Override
  public void onPanel(InterstitialModel p) {
    runOnUiThread(new AttachPanelTask(this, p));
  }

  @Override
  public void onMegaphone(MegaphoneModel mm) {
    runOnUiThread(new AttachMegaphoneTask(this, mm));
  }

  @Override
  public void onTooltip(TooltipModel tm) {
    runOnUiThread(new ShowMessageToastTask(this, tm));
  }

  @Override
  public void onUxConfig(ConfigModel ux) {
    runOnUiThread(new ApplyUxConfigTask(this, ux));
  }

  @Override
  public void handlePlanChange(PlanMode mode, TitleCard card) {
    runOnUiThread(new ApplyTitleBarTask(this, mode, card));
  }

  @Override
  public void handlePlanUrl(PlanMode mode, String url) {
    runOnUiThread(new StopLoadingAndSwitchTask(this, mode, url));
  }

  @Override
  public void changeSearchProvider(SearchProvider search) {
    runOnUiThread(new ApplySearchProviderTask(this, search));
  }

  /**
   * Change the language.
   * @param languageTag the locale to change to.
   */
  @Override
  public void changeLocale(final String languageTag) {
    // Null tags, and tags refused because switching is disallowed or the locale is unsupported,
    // are logged as errors and ignored. Only an accepted locale is applied, on the UI thread.
    if (languageTag == null) {
      logger.logError("Fbs2MainActivity", "Attempting to change to a null locale");
    } else {
      Locale locale = LocaleHelper.toLocale(languageTag);

      if (localeManager.isLocaleSwitchAllowed() &&
          localeManager.isSupportedLocale(locale)) {
        runOnUiThread(new ApplyLocaleTask(this, locale));
      } else {
        logger.logError("Fbs2MainActivity",
          "FBSW locale change value is not supported on this client. " + languageTag);
      }
    }
  }

  @Override
  public void loadUrl(String url, String source) {
    // Empty URLs are ignored; otherwise the menu, full-screen view and keyboard are cleared and
    // the event is logged before loading.
    if (!StringUtil.isEmpty(url)) {
      hideMenuAndFullScreen();
      hideKeyboard();
      logEvent(IorgEvent.FBS2_SEARCH, source);
      loadUrlOrOpen(url);
    }
  }

  @Override
  public void showError(String errorDescription) {
    runOnUiThread(new ShowPageOrEmptyTask(this, errorDescription));
  }

  @Override
  public void showWarning(String warningMsg) {
    runOnUiThread(new ShowToastTask(this, warningMsg));
  }

  /**
   * Unlike stopLoading, reload also removes the full-screen view.
   */
  @Override
  public void reload(String source) {
    hideMenuAndFullScreen();
    webView.reload();
    logEvent(IorgEvent.FBS2_REFRESH_BUTTON_PRESSED, source);
  }

  @Override
  public void stopLoading(String source) {
    dismissMenuIfShowing();
    webView.stopLoading();
    logEvent(IorgEvent.FBS2_STOP_BUTTON_PRESSED, source);
  }

  /**
   * Navigates back in web history when possible.
   */
  @Override
  public void goBack(String source) {
    if (webView.canGoBack()) {
      dismissMenuIfShowing();
      webView.goBack();
      logEvent(IorgEvent.FBS2_WEB_BACK_BUTTON_PRESSED, source);
    }
  }

  @Override
  public void clearHistory() {
    runOnUiThread(new ClearBrowsingDataTask(this));
  }

  /**
   * Navigates forward in web history when possible.
   */
  @Override
  public void goForward(String source) {
    if (webView.canGoForward()) {
      dismissMenuIfShowing();
      webView.goForward();
      logEvent(IorgEvent.FBS2_WEB_FORWARD_BUTTON_PRESSED, source);
    }
  }

  @Override
  public void launchV1() {
    // Both settings are written before the launcher intent is posted.
    languageStore.setAcceptedTos();
    languageStore.setKeyV2(false);
    final Intent intent = new Intent(this, IorgLauncherActivity.class);
    intent.putExtra("force_v1", true);
    runOnUiThread(new ForwardIntentTask(this, intent));
  }

  /**
   * Loads the home URL, and does nothing while a full-screen view is shown.
   */
  @Override
  public void goHome(String source) {
    if (!isFullScreenShown()) {
      dismissMenuIfShowing();
      loadUrlOrOpen(homeUrl);
      logEvent(IorgEvent.FBS2_HOME_BUTTON_PRESSED, source);
    }
  }

  @Override
  public void acceptTos() {
    languageStore.setAcceptedTos();
  }

  @Override
  public void openSettings(String source) {
    dismissMenuIfShowing();
    loadUrlOrOpen(languageStore.getV2Uris().getSettingsUri().toString());
    logEvent(IorgEvent.FBS2_SETTINGS_BUTTON_PRESSED, source);
  }

  /**
   * Toggles data mode: paid switches to free and reloads, free loads the data-mode URL for the
   * current page.
   */
  @Override
  public void toggleDataMode() {
    analytics.logEvent(IorgEvent.FBS2_TOGGLE_BUTTON_PRESSED);
    if (planManager.getState() == PlanMode.PAID) {
      changeMode(PlanMode.FREE, null);
    } else {
      // Free mode does not change mode here; it loads the data-mode URL that UrlUtils derives from
      // the current page.
      final String url = currentUrl();
      loadUrlOrOpen(UrlUtils.getDataModeUrl(languageStore, url));
    }
  }

  @Override
  public void onPhoneAccepted(final String continueUrl) {
    runOnUiThread(new ReplaceContentTask(this, continueUrl));
  }

  /**
   * Toggles the menu popup, creating it lazily; it is placed below the omnibar using its on-screen
   * position.
   */
  @Override
  public void toggleMenu() {
    if (menuWindow == null) {
      menuWindow = createMenuWindow();
    }

    if (menuWindow.isShowing()) {
      dismissMenu(menuWindow);
    } else {
      Resources resources = getResources();
      final int bannerPadding = resources.getDimensionPixelSize(R.dimen.fbs2_banner_padding);
      final int menuOffset = resources.getDimensionPixelSize(R.dimen.fbs2_menu_offset);
      int[] location = new int[2];
      omnibar.getLocationOnScreen(location);
      // Example: with the omnibar at y = 100, height 56, banner padding 8 and offset 4, yPos is
      // 100 + 56 - 8 + 4 = 152. With END gravity, xPos is a margin from the trailing edge.
      int yPos = location[1] + omnibar.getHeight() - bannerPadding + menuOffset;
      int xPos = resources.getDimensionPixelSize(R.dimen.fbs2_menu_horizontal_margin);
      menuWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.END, xPos, yPos);
      analytics.logEvent(IorgEvent.FBS2_MENU_SHOW);
    }

    // Runs in both branches, so omnibar input is cleared and the menu's navigation state is
    // refreshed even when closing.
    refreshModeUi();
  }

  @Override
  public void showMainView() {
    runOnUiThread(new ShowMainViewTask(this));
  }

  @Override
  public boolean canGoBack() {
    return webView.canGoBack();
  }

  @Override
  public boolean canGoForward() {
    return webView.canGoForward();
  }

  @Override
  public boolean isMenuShowing() {
    return menuWindow != null && menuWindow.isShowing();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    ActivityResultCallback cb =
        (ActivityResultCallback) activityCallbacks.get(requestCode);
    // Results whose request code has no stored callback are dropped.
    if (cb != null) {
      cb.onActivityResult(resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Order of precedence: close the menu, cancel a shown full-screen view, pop the fragment back
    // stack, go back in web history, and only then use default back handling.
    if (menuWindow != null && isMenuShowing()) {
      dismissMenu(menuWindow);
    } else if (isFullScreenShown()) {
      onVerificationCancelled();
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      super.onBackPressed();
    } else if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must precede all other setup, because proxyManager, languageStore, urlHistory, planManager
    // and the other services stay null until injected.
    Fbs2MainActivity.injectDependencies(this, this);
    setContentView(R.layout.fbs2_main);

    rootLayout = (ViewGroup) findViewById(R.id.root_layout);
    contentContainer = (ViewGroup) findViewById(R.id.content_container);
    webContentContainer = (ViewGroup) findViewById(R.id.web_content_container);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    webView = (Fbs2WebView) findViewById(R.id.webview);
    scrollAwayLayout = (IorgScrollAwayLayout) findViewById(R.id.scroll_away_layout);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    titleBar = (Fbs2TitleBar) findViewById(R.id.title_bar);
    titleBar.setWebHost(this);
    omnibar = (BaseOmnibar) findViewById(R.id.omnibar);
    omnibar.setWebHost(this);

    swipeRefresh.setOnRefreshListener(new PullToRefreshListener(this));
    webViewProxy = new WebViewProxy(getApplicationContext(), getApplication().getClass());

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // Clears any URL left in urlHistory before the clients are attached and a page loads.
    urlHistory.clearUrl();
    setupWebClients();
    refreshModeUi();
    // Needs titleBar, omnibar and webView, so it runs after the view lookups.
    refreshModeUiAndBar();
    extraPanel.attachOverlay(rootLayout, getSupportFragmentManager());

    homeUrl = languageStore.getV2Uris().getHomeUri().toString();
    proxyManager.setActionCallback(this);

    // The proxy is started only when it is not alive. A start failure becomes a RuntimeException
    // that aborts creation.
    try {
      if(!proxyManager.isAlive()) {
        AppLog.log("Starting Fbs2Proxy");
        proxyManager.start();
      } else {
        AppLog.log("Fbs2Proxy is already running.");
      }
      AppLog.log("Setting proxy for webview");
      // The web view is pointed at the proxy before any page loads below.
      proxyManager.configureWebViewProxy(webView, webViewProxy);
    } catch (IOException e) {
      throw new RuntimeException("FBS Proxy failed to start", e);
    }

    // After a restore, urlHistory is refilled from the web view's URL when there is one; a fresh
    // start loads the start URI instead.
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
      final String url = webView.getUrl();
      if (url != null) {
        urlHistory.setUrl(url);
      }
    } else {
      loadUrlOrOpen(languageStore.getV2Uris().getStartUri().toString());
    }

    // Render the default UI.
    applyPageState(new ConfigModel(true, true, null, null, false, false));
  }

  @Override
  protected void onDestroy() {
    // Clears urlHistory and undoes the web view proxy setup from onCreate; the proxy is not
    // stopped here.
    super.onDestroy();
    urlHistory.clearUrl();
    AppLog.log("Removing proxy for webview");
    proxyManager.resetWebViewProxy(webView, webViewProxy);
  }

  @Override
  protected void onPause() {
    // Paired with onResume: the proxy callback is detached while paused and re-attached on resume,
    // which also rebinds the scroll layout to the web view.
    super.onPause();
    scrollAwayLayout.expand();
    proxyManager.clearActionCallback();
    extraPanel.unbindStatus();
  }

  @Override
  protected void onResume() {
    super.onResume();
    scrollAwayLayout.setWebView(webView);
    proxyManager.setActionCallback(this);
    extraPanel.bindStatus();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    webView.saveState(outState);
  }

  @Override
  public void onResendRequested() {
    runOnUiThread(new RestoreMainViewTask(this));
  }

  @Override
  public void onVerificationCancelled() {
    // Cancelling goes through showError with an empty description.
    showError("");
  }
}
