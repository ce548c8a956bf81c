/*
 * Hosts the browsing UI: a FragmentNavigator stack of service fragments under an action bar, with
 * a pop-up menu and a scroll-away layout around the current WebView. setupContent injects
 * services, builds the views and the reusable history, bookmarks and add-services fragments,
 * starts the store futures and puts a MainFragment at the bottom of the stack. WebView callbacks
 * keep currentPage, the menu and the scroll layout in step with the page, and bookmark state is
 * applied when the store futures complete. The back-stack listener is attached only between
 * onResume and onPause, and each resume re-syncs the fragment and title.
 */
package com.facebook.iorg.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.facebook.R;
import com.facebook.common.executors.BackgroundExecutorService;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.BookmarksStore;
import com.facebook.iorg.app.HistoryStore;
import com.facebook.iorg.app.InstallerInfo;
import com.facebook.iorg.app.IorgActionBar;
import com.facebook.iorg.app.IorgDialogManager;
import com.facebook.iorg.app.IorgScrollAwayLayout;
import com.facebook.iorg.app.addservices.AddServicesFragment;
import com.facebook.iorg.app.fragment.BookmarksFragment;
import com.facebook.iorg.app.fragment.SavedHistoryFragment;
import com.facebook.iorg.app.fragment.IorgInternalSettingsFragment;
import com.facebook.iorg.app.fragment.MainFragment;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.app.lib.IorgMenu;
import com.facebook.iorg.app.lib.MenuAction;
import com.facebook.iorg.app.lib.MenuActionHandler;
import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.SavedPages;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.app.lib.WebViewListener;
import com.facebook.iorg.app.notifications.api.FbsNotification;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.MetadataLogger;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.proxy.ProxyService;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.HashMap;

public class IorgMainActivity extends BaseIorgActivity implements
    MenuActionHandler, WebViewListener, ContainerCallbacks {
  private View.OnClickListener menuClickListener;
  private IorgScrollAwayLayout scrollLayout;
  private SavedHistoryFragment historyFragment;
  private BookmarksFragment bookmarksFragment;
  private AddServicesFragment addServicesFragment;
  private SavedPage currentPage;
  private ListenableFuture addBookmarkFuture;
  private ListenableFuture toggleBookmarkFuture;
  private IorgActionBar actionBar;
  IorgMenu menu;
  private View dummyOverlay;
  private FragmentNavigator navigator;
  MetadataLogger eventLogger;

  private String currentTitle;
  private FragmentManager.OnBackStackChangedListener backStackListener;
  ProxyService webInit;
  @BackgroundExecutorService ListeningExecutorService listeningExecutor;
  IorgDialogManager startupHelper;

  private String titleFor(FragmentManager fragmentManager, ServiceBaseFragment fragment) {
    return fragment.getLogTag();
  }

  private static final void injectFromContext(Context context, IorgMainActivity activity) {
    if (FeatureFlags.ENABLED) {
      injectMembers(InjectorRegistry.get(context), activity);
    } else {
      InjectorRegistry.inject(IorgMainActivity.class, activity, context);
    }
  }

  public static final void injectMembers(Injector injector, IorgMainActivity activity) {
    activity.eventLogger = ServiceLocator.getMetadataLogger(injector);
    activity.webInit = ProxyService.fromInjector(injector);
    activity.listeningExecutor = ServiceLocator.getBackgroundExecutorService(injector);
    activity.startupHelper = IorgDialogManager.getFromInjector(injector);
  }

  @Override
  protected void setupContent(Bundle savedInstanceState) {
    // Injection must come first, because startupHelper and webInit are injected fields used on the
    // next lines.
    injectFromContext(this, this);
    startupHelper.registerListener();

    setContentView(R.layout.iorg_main);

    // Created before syncCurrentFragment, which pushes through onFragmentSelected and so needs the
    // navigator.
    navigator = new FragmentNavigator(getSupportFragmentManager(), getString(MainFragment.APP_NAME));

    webInit.start();

    scrollLayout = (IorgScrollAwayLayout) findViewById(R.id.iorg_scroll_away_layout);

    menu = (IorgMenu) findViewById(R.id.iorg_menu);
    menu.setVisibility(View.GONE);

    // Full-screen view that openMenu makes visible and closeMenu makes invisible, so it is present
    // exactly while the menu is open.
    dummyOverlay = findViewById(R.id.dummy_full_screen_view);
    dummyOverlay.setOnTouchListener(new MainTouchListener(this));

    actionBar = (IorgActionBar) findViewById(R.id.iorg_action_bar);
    actionBar.setMoreClickListener(new MainNavClickListener(this));
    menu.setActionBarLayoutParams(actionBar.getLayoutParams());

    // Kept as fields so the same instances are reused. onFragmentSelected compares by identity, so
    // selecting the one already on top pushes nothing.
    historyFragment = new SavedHistoryFragment();
    bookmarksFragment = new BookmarksFragment();
    addServicesFragment = new AddServicesFragment();

    // Both futures are created with the background executor. Callbacks attached later run as soon
    // as each one completes, or at once if it already has.
    addBookmarkFuture = HistoryStore.getHistoryStore(this, listeningExecutor);
    toggleBookmarkFuture = BookmarksStore.getBookmarksStore(this, listeningExecutor);
    currentTitle = "";
    menuClickListener = new MainServiceListClickListener(this);
    backStackListener = new MainBackStackListener(this);
    syncCurrentFragment();

    // A notification that started the activity is handled here; later ones arrive through
    // onNewIntent.
    FbsNotification notification = getSourceNotification(getIntent());
    if (notification != null) {
      AppLog.log("Got a new notification");
      handleNotification(notification);
    }
  }

  private void handleNotification(FbsNotification notification) {
    // Every notification type falls to default, which only clears the source notification.
    switch (notification.type) {
      default:
        clearSourceNotification();
        return;
    }
  }

  @Override
  public void onZoomChanged(float factor) {
    scrollLayout.setScale(factor);
  }

  @Override
  public void onWebViewResumed(WebView view) {
    menu.attachWebView(view);
    scrollLayout.setWebView(view);
  }

  private void loadBookmarkState(SavedPage page) {
    // directExecutor runs the callback on the thread that completes the future, or right here if
    // the future is already done.
    Futures.addCallback(addBookmarkFuture, new AddBookmarkCallback(this, page), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }

  private void loadToggleState(SavedPage page) {
    Futures.addCallback(toggleBookmarkFuture, new BookmarkStatusCallback(this, page), com.google.common.util.concurrent.MoreExecutors.directExecutor());
  }

  @Override
  public void onPageLoaded(
      WebView view, String responseUrl, String initialUrl, String title, String icon,
      boolean openedByFBS) {
    // Rebuilds currentPage from the finished load and requests both bookmark states for it. The
    // callbacks may run after updateButtons if the stores are still loading.
    currentPage = SavedPages.createPage(initialUrl, title, icon, view.getTitle(), responseUrl, openedByFBS);
    loadBookmarkState(currentPage);
    loadToggleState(currentPage);
    menu.updateButtons();
  }

  private void syncCurrentFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    ServiceBaseFragment fragment;

    // An empty stack means a fresh start, so MainFragment is pushed as the base; otherwise the
    // existing fragment supplies the title. commit is asynchronous, so the stack can still read as
    // empty right after the push.
    if (fragmentManager.getBackStackEntryCount() == 0) {
      fragment = new MainFragment();
      onFragmentSelected(fragment);
    } else {
      fragment = currentFragment();
    }

    currentTitle = titleFor(fragmentManager, fragment);
  }

  private boolean isMenuOpen() {
    return menu.getVisibility() == View.VISIBLE;
  }

  final void toggleMenu() {
    if (isMenuOpen()) {
      closeMenu();
    } else {
      openMenu();
    }
  }

  /**
   * Cancelling the pending hide keeps the scroll-away bar on screen while the menu is open.
   */
  private void openMenu() {
    actionBar.setMoreButtonDimmed(true);
    eventLogger.logEvent(IorgEvent.MENU_SHOW);
    menu.show();
    dummyOverlay.setVisibility(View.VISIBLE);
    scrollLayout.cancelPendingHide();
  }

  @Override
  public void handleAction(MenuAction action) {
    eventLogger.logEventWithParams(IorgEvent.MENU_ITEM_PRESSED, ImmutableMap.of("menu_button", action.type));
    // Toggling a bookmark leaves the menu open; every other action closes it before running.
    if (action != MenuAction.TOGGLE_BOOKMARK) {
      closeMenu();
    }
    switch (action) {
      case HISTORY:
        onFragmentSelected(historyFragment);
        break;
      case TOGGLE_BOOKMARK:
        if (currentPage != null) {
          // The page is captured now, so the callback acts on the page shown at tap time even if
          // currentPage changes before the future completes. With no page loaded, the tap does
          // nothing.
          SavedPage page = currentPage;
          Futures.addCallback(
              toggleBookmarkFuture,
              new ToggleBookmarkCallback(this, page), com.google.common.util.concurrent.MoreExecutors.directExecutor());
        }
        break;
      case ADD_SERVICES:
        onFragmentSelected(addServicesFragment);
        break;
      case VIEW_BOOKMARKS:
        onFragmentSelected(bookmarksFragment);
        break;
      case SETTINGS:
        startActivity(new Intent(this, IorgSettingsActivity.class));
        break;
      case INTERNAL_SETTINGS:
        onFragmentSelected(new IorgInternalSettingsFragment());
        break;
    }
  }

  final void closeMenu() {
    actionBar.setMoreButtonDimmed(false);
    eventLogger.logEvent(IorgEvent.MENU_HIDE);
    menu.hide();
    dummyOverlay.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onFragmentSelected(ServiceBaseFragment fragment) {
    // The identity check against the top of the stack avoids pushing the same instance twice in a
    // row. A different instance of the same class is still pushed.
    if (fragment != navigator.getCurrent()) {
      navigator.show(fragment);
    }
  }

  /**
   * Reads the entry at index 0, the bottom of the back stack, whereas navigator.getCurrent reads
   * the top. It is only called from syncCurrentFragment when the stack is non-empty.
   */
  private ServiceBaseFragment currentFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    return (ServiceBaseFragment) fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(0).getName());
  }

  @Override
  public void onPageStarted(
      WebView view, String url, String originalUrl, String title, String icon, boolean openedByFBS) {
    currentPage = SavedPages.createPage(originalUrl, title, icon, view.getTitle(), url, openedByFBS);
    menu.setLoadedUrl(url);
  }

  @Override
  public FragmentManager getDialogFragmentManager() {
    return getSupportFragmentManager();
  }

  @Override
  public boolean hasAcceptedTerms() {
    return true;
  }

  @Override
  public void navigateBack() {
    navigator.goBack();
  }

  @Override
  public void navigateForward() {
    updateTitle();
  }

  /**
   * The back button appears once anything is stacked above the base. For example, MainFragment
   * plus History gives a count of 2 and shows back, while MainFragment alone shows the logo.
   */
  final void updateTitle() {
    actionBar.setTitle(navigator.getTitle());

    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      actionBar.showBackButton(menuClickListener);
    } else {
      actionBar.showLogo();
    }
  }

  @Override
  public void onWebViewPaused() {
    menu.detachWebView();
    scrollLayout.expand();
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public void onBackPressed() {
    if (menu.getVisibility() == View.VISIBLE) {
      closeMenu();
    } else {
      ServiceBaseFragment fragment = navigator.getCurrent();
      if (fragment == null || fragment.shouldShowToolbar()) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
          super.onBackPressed();
        } else {
          finish();
        }
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // The hardware menu key toggles the menu and is consumed.
      case KeyEvent.KEYCODE_MENU:
        toggleMenu();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Reached when the launcher reuses this activity through CLEAR_TOP and SINGLE_TOP; the
    // notification is read from the new intent, not the original one.
    super.onNewIntent(intent);
    FbsNotification notification = getSourceNotification(intent);
    if (notification != null) {
      AppLog.log("Got a new notification");
      handleNotification(notification);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The listener is detached while paused and re-added in onResume, so back-stack changes are
    // only observed while resumed.
    getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    eventLogger.logEvent(IorgEvent.PAUSED);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    // The stack may have changed while paused, so the base fragment and the title are re-synced
    // before installer info is logged.
    syncCurrentFragment();
    updateTitle();

    HashMap<String, String> installInfo = new HashMap<String, String>();
    InstallerInfo.populateInstallInfo(this, installInfo);
    eventLogger.logEventWithParams(IorgEvent.RESUMED, installInfo);
  }
}
