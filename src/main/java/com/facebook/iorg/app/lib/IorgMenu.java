/*
 * A menu panel built from one inflated layout. It has an optional top row of back, forward and
 * bookmark-toggle icons, and a column of text rows for refresh, adding services, bookmarks, share,
 * history, settings and internal settings. updateButtons recomputes which entries show from
 * supportedButtons, narrowed by whether a WebView is attached; attachWebView and detachWebView
 * flip that state. Two injected services decide at construction whether the internal-settings and
 * add-services rows are supported. The panel starts hidden, show and hide fade it in and out, and
 * each button's click goes to a listener given this menu and the context.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.R;
import com.facebook.common.util.SizeUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Provider;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.IorgTextView;
import com.facebook.iorg.common.zero.core.ZeroRatingState;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.nullness.util.NullnessUtil;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IorgMenu extends LinearLayout {
  ViewGroup.LayoutParams actionBarLayoutParams;
  private ImageView backButton;
  private ImageView bookmarkButton;
  private IorgTextView bookmarksButton;
  private IorgTextView addServicesButton;
  private Set<MenuAction> webviewButtons;
  private Set<MenuAction> supportedButtons;
  private IorgTextView refreshButton;
  private ImageView forwardButton;
  private IorgTextView historyButton;
  private IorgTextView settingsButton;
  private IorgTextView internalSettingsButton;
  private IorgTextView shareButton;
  private View topContainer;
  private View verticalDivider1;
  private View verticalDivider2;
  /**
   * Index 0 sits under the top icon row, and indices 1 to 7 separate successive text rows;
   * initViews assigns all eight.
   */
  private final View[] horizontalDividers = new View[8];
  Context context;
  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  String loadedUrl;
  /**
   * While true, which is the default, updateButtons never shows the vertical dividers or the
   * horizontal dividers between text rows; setHasMaterialStyle(false) lets them appear.
   */
  private boolean materialStyle = true;
  /**
   * Pixel value of rowHeightDp for the current display, set in initViews; topPadding is converted
   * the same way from topPaddingDp unless the first child overrides it.
   */
  int rowHeight;
  private final float rowHeightDp = 48.0f;
  /**
   * Set while no row has taken the top-row background; showing the icon row, or giving a text row
   * that background, clears it.
   */
  private boolean firstRowPending = true;
  int topPadding;
  private final float topPaddingDp = 2.0f;
  AccessChecker featureFlags;
  CampaignApi uiConfig;
  ZeroRatingState zeroRatingState;
  WebView webView;
  Provider analytics;

  /**
   * Gives the passed view the top-row background only while firstRowPending is set, then clears
   * the flag, so later rows keep their own background.
   */
  private void applyTopRowBackground(View lastVisibleButton) {
    if (firstRowPending) {
      lastVisibleButton.setBackgroundResource(R.drawable.iorg_menu_row_background_top);
      firstRowPending = false;
    }
  }

  /**
   * Resets every button, container and divider to GONE, so updateButtons only has to show what is
   * currently selected.
   */
  private void hideAllViews() {
    backButton.setVisibility(View.GONE);
    forwardButton.setVisibility(View.GONE);
    bookmarkButton.setVisibility(View.GONE);
    refreshButton.setVisibility(View.GONE);
    addServicesButton.setVisibility(View.GONE);
    bookmarksButton.setVisibility(View.GONE);
    shareButton.setVisibility(View.GONE);
    historyButton.setVisibility(View.GONE);
    settingsButton.setVisibility(View.GONE);
    internalSettingsButton.setVisibility(View.GONE);
    topContainer.setVisibility(View.GONE);
    verticalDivider1.setVisibility(View.GONE);
    verticalDivider2.setVisibility(View.GONE);
    for (View v : horizontalDividers) {
      v.setVisibility(View.GONE);
    }
  }

  public IorgMenu(Context context) {
    super(context);
    initViews(context);
  }

  public IorgMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    // Injection has to come before the supportedButtons setup below, which reads featureFlags and
    // zeroRatingState.
    injectDependencies(getContext(), this);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.iorg_menu, this, true);
    // The menu starts hidden; show makes it visible.
    setVisibility(View.GONE);
    topContainer = findViewById(R.id.top_container);
    verticalDivider1 = findViewById(R.id.vertical_divider_1);
    verticalDivider2 = findViewById(R.id.vertical_divider_2);
    horizontalDividers[0] = findViewById(R.id.horizontal_divider_1);
    horizontalDividers[1] = findViewById(R.id.horizontal_divider_2);
    horizontalDividers[2] = findViewById(R.id.horizontal_divider_3);
    horizontalDividers[3] = findViewById(R.id.horizontal_divider_4);
    horizontalDividers[4] = findViewById(R.id.horizontal_divider_5);
    horizontalDividers[5] = findViewById(R.id.horizontal_divider_6);
    horizontalDividers[6] = findViewById(R.id.horizontal_divider_7);
    horizontalDividers[7] = findViewById(R.id.horizontal_divider_8);
    backButton = (ImageView) findViewById(R.id.back_button);
    forwardButton = (ImageView) findViewById(R.id.forward_button);
    bookmarkButton = (ImageView) findViewById(R.id.toggle_bookmark_button);
    refreshButton = (IorgTextView) findViewById(R.id.refresh_button);
    addServicesButton = (IorgTextView) findViewById(R.id.add_services_button);
    bookmarksButton = (IorgTextView) findViewById(R.id.bookmarks_button);
    shareButton = (IorgTextView) findViewById(R.id.share_button);
    historyButton = (IorgTextView) findViewById(R.id.history_button);
    settingsButton = (IorgTextView) findViewById(R.id.settings_button);
    internalSettingsButton = (IorgTextView) findViewById(R.id.internal_settings_button);
    // Actions that need a loaded page; updateButtons drops them while no WebView is attached.
    webviewButtons = Sets.newHashSet(new MenuAction[]{MenuAction.BACK, MenuAction.FORWARD, MenuAction.TOGGLE_BOOKMARK, MenuAction.REFRESH, MenuAction.SHARE});
    // The eight actions that are always supported; the two optional ones are added just below,
    // depending on the injected services.
    supportedButtons = Sets.newHashSet(new MenuAction[]{MenuAction.BACK, MenuAction.FORWARD, MenuAction.TOGGLE_BOOKMARK, MenuAction.REFRESH, MenuAction.VIEW_BOOKMARKS, MenuAction.SHARE, MenuAction.HISTORY, MenuAction.SETTINGS});
    if (featureFlags.isAccessAllowed()) {
      supportedButtons.add(MenuAction.INTERNAL_SETTINGS);
    }
    if (zeroRatingState.isFeatureEnabled(ZeroFeature.FBS_OPEN_PLATFORM)) {
      supportedButtons.add(MenuAction.ADD_SERVICES);
    }
    // Must follow every findViewById call, since it runs updateButtons, which touches each button
    // and divider.
    setWebviewButtonsEnabled(false);
    backButton.setOnClickListener(new BackClickListener(this, context));
    forwardButton.setOnClickListener(new ForwardClickListener(this, context));
    bookmarkButton.setOnClickListener(new ToggleBookmarkClickListener(this, context));
    refreshButton.setOnClickListener(new RefreshClickListener(this, context));
    addServicesButton.setOnClickListener(new AddServicesClickListener(this, context));
    bookmarksButton.setOnClickListener(new ViewBookmarksClickListener(this, context));
    shareButton.setOnClickListener(new ShareClickListener(this, context));
    historyButton.setOnClickListener(new HistoryClickListener(this, context));
    settingsButton.setOnClickListener(new SettingsClickListener(this, context));
    internalSettingsButton.setOnClickListener(new InternalSettingsClickListener(this, context));
    this.fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in_anim);
    this.fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out_anim);
    // 2 dp and 48 dp are converted to pixels; when the first child is a LinearLayout, its own top
    // padding replaces the 2 dp value.
    this.topPadding = SizeUtil.dpToPx(context, 2.0f);
    this.rowHeight = SizeUtil.dpToPx(context, 48.0f);
    if (getChildCount() > 0) {
      View firstChild = getChildAt(0);
      if (firstChild instanceof LinearLayout) {
        this.topPadding = firstChild.getPaddingTop();
      }
    }
    // Only the fade-in animation gets a listener, a MenuSlideListener tied to this menu.
    this.fadeInAnimation.setAnimationListener(new MenuSlideListener(this));
  }

  private static final void injectDependencies(Context context, IorgMenu target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(IorgMenu.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, IorgMenu target) {
    target.featureFlags = ServiceLocator.getAccessChecker(injector);
    target.analytics = IorgAppModule.getProvider(injector);
    target.uiConfig = CampaignApi.getInstance(injector);
    target.zeroRatingState = ZeroRatingState.getInstance(injector);
  }

  /**
   * Stores whether page-dependent buttons may show, and redraws the menu at once.
   */
  private void setWebviewButtonsEnabled(boolean enabled) {
    this.webviewButtonsEnabled = enabled;
    updateButtons();
  }

  /**
   * After this, every page-only button, back and forward included, disappears on the immediate
   * redraw.
   */
  public void detachWebView() {
    this.webView = (WebView) NullnessUtil.passThrough((Object) null);
    setWebviewButtonsEnabled(false);
  }

  /**
   * Attaching shows the page buttons and hides ADD_SERVICES; back and forward are enabled from
   * this view's canGoBack and canGoForward on every updateButtons call.
   */
  public void attachWebView(WebView webView) {
    this.webView = webView;
    setWebviewButtonsEnabled(true);
  }

  /**
   * Example: with no WebView and ADD_SERVICES supported, the visible set is VIEW_BOOKMARKS,
   * ADD_SERVICES, HISTORY and SETTINGS, plus INTERNAL_SETTINGS when supported. No icon is visible,
   * so the top row stays hidden, and in map order ADD_SERVICES is the first row and takes the
   * top-row background if firstRowPending is still set.
   */
  public void updateButtons() {
    Set<MenuAction> visibleButtons;
    hideAllViews();
    View lastVisibleDivider = null;
    // A copy, so removing ADD_SERVICES below never changes supportedButtons.
    Set<MenuAction> allButtons = new HashSet<>(supportedButtons);
    if (!this.webviewButtonsEnabled) {
      // Without a WebView, every page-only action is removed, leaving only the other supported
      // actions.
      visibleButtons = Sets.difference(supportedButtons, webviewButtons);
    } else {
      allButtons.remove(MenuAction.ADD_SERVICES);
      visibleButtons = allButtons;
    }
    // Holds the vertical divider to reveal before the next icon: divider 1 goes between back and
    // forward and divider 2 between forward and the bookmark toggle. If forward is hidden, the
    // bookmark toggle reveals divider 1 instead.
    View lastVisibleButton = verticalDivider1;
    if (visibleButtons.contains(MenuAction.BACK)) {
      backButton.setVisibility(View.VISIBLE);
      // A missing WebView or an empty back history gives the disabled icon and a disabled button.
      if (this.webView == null || !this.webView.canGoBack()) {
        backButton.setImageResource(R.drawable.iorg_menu_back_disabled_icon);
        backButton.setEnabled(false);
      } else {
        backButton.setImageResource(R.drawable.iorg_menu_back_icon);
        backButton.setEnabled(true);
      }
    }
    if (visibleButtons.contains(MenuAction.FORWARD)) {
      forwardButton.setVisibility(View.VISIBLE);
      if (this.webView == null || !this.webView.canGoForward()) {
        forwardButton.setImageResource(R.drawable.iorg_menu_forward_disabled_icon);
        forwardButton.setEnabled(false);
      } else {
        forwardButton.setImageResource(R.drawable.iorg_menu_forward_icon);
        forwardButton.setEnabled(true);
      }
      if (lastVisibleButton != null && !this.materialStyle) {
        lastVisibleButton.setVisibility(View.VISIBLE);
      }
      lastVisibleButton = verticalDivider2;
    }
    if (visibleButtons.contains(MenuAction.TOGGLE_BOOKMARK)) {
      bookmarkButton.setVisibility(View.VISIBLE);
      if (lastVisibleButton != null && !this.materialStyle) {
        lastVisibleButton.setVisibility(View.VISIBLE);
      }
    }
    // Any visible icon shows the top row and its divider, and clears firstRowPending so no text
    // row takes the top-row background.
    if (visibleButtons.contains(MenuAction.BACK) || visibleButtons.contains(MenuAction.FORWARD) || visibleButtons.contains(MenuAction.TOGGLE_BOOKMARK)) {
      topContainer.setVisibility(View.VISIBLE);
      horizontalDividers[0].setVisibility(View.VISIBLE);
      firstRowPending = false;
    }
    // ImmutableMap keeps insertion order, so rows are walked in this order, which decides which
    // row gets the top background and which divider follows each row.
    ImmutableMap menuViews = ImmutableMap.builder().put(MenuAction.REFRESH, refreshButton).put(MenuAction.ADD_SERVICES, addServicesButton).put(MenuAction.VIEW_BOOKMARKS, bookmarksButton).put(MenuAction.SHARE, shareButton).put(MenuAction.HISTORY, historyButton).put(MenuAction.SETTINGS, settingsButton).put(MenuAction.INTERNAL_SETTINGS, internalSettingsButton).build();
    // Index into horizontalDividers for the divider after the current row, since 0 belongs to the
    // top row. Example: three visible rows reveal dividers 1 and 2 outside material style, while
    // divider 3 is picked after the third row but stays hidden.
    int dividerNumber = 1;
    Iterator it = menuViews.keySet().iterator();
    while (it.hasNext()) {
      MenuAction action = (MenuAction) it.next();
      if (visibleButtons.contains(action)) {
        View button = (View) Preconditions.checkNotNull(menuViews.get(action));
        button.setVisibility(View.VISIBLE);
        // The divider after a row is only shown once another row follows it
        if (lastVisibleDivider != null && !this.materialStyle) {
          lastVisibleDivider.setVisibility(View.VISIBLE);
        }
        // The bound keeps the index inside the eight-slot array; with at most seven text rows, it
        // reaches 8 only after the seventh.
        if (dividerNumber < this.horizontalDividers.length) {
          int nextDividerNumber = dividerNumber + 1;
          lastVisibleDivider = this.horizontalDividers[dividerNumber];
          dividerNumber = nextDividerNumber;
        }
        applyTopRowBackground(button);
      }
    }
  }

  /**
   * The view is made visible before the fade-in starts, so the animation can be seen.
   */
  public void show() {
    setVisibility(View.VISIBLE);
    startAnimation(this.fadeInAnimation);
  }

  public void hide() {
    startAnimation(this.fadeOutAnimation);
    setVisibility(View.GONE);
  }

  public void setActionBarLayoutParams(ViewGroup.LayoutParams actionBarLayoutParams) {
    this.actionBarLayoutParams = actionBarLayoutParams;
  }

  /**
   * Takes effect on the next updateButtons call; nothing is redrawn here.
   */
  public void setHasMaterialStyle(boolean hasMaterialStyle) {
    this.materialStyle = hasMaterialStyle;
  }

  public void setLoadedUrl(String loadedUrl) {
    this.loadedUrl = loadedUrl;
  }

  /**
   * The icon set here survives the updateButtons call that follows, which changes the button's
   * visibility but not its image.
   */
  public void setPageIsBookmarked(boolean isBookmarked) {
    if (isBookmarked) {
      this.bookmarkButton.setImageResource(R.drawable.iorg_menu_bookmark_set_icon);
    } else {
      this.bookmarkButton.setImageResource(R.drawable.iorg_menu_bookmark_unset_icon);
    }
    updateButtons();
  }

  /**
   * Replaces the whole set, including the optional entries added in initViews, and redraws. The
   * set is kept by reference and read again on each update.
   */
  public void setSupportedButtons(Set<MenuAction> supportedButtons) {
    this.supportedButtons = supportedButtons;
    updateButtons();
  }

  /**
   * Whether page-dependent buttons may show; it is false until attachWebView and is read only by
   * updateButtons.
   */
  private boolean webviewButtonsEnabled;
}
