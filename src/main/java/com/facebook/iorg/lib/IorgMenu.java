/*
 * Pop-up menu panel that inflates a fixed button layout and shows only the buttons in the
 * supported set. While no WebView is attached, it also leaves out the buttons that need one. The
 * back, forward and bookmark-toggle icons sit in a top container, and the other buttons are text
 * rows below, separated by divider views. updateButtons rebuilds visibility from scratch and runs
 * on every attach, detach, bookmark-state change and supported-set change. show and hide switch
 * visibility with fade animations.
 */
package com.facebook.iorg.lib;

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

import com.facebook.AnimRes;
import com.facebook.DrawableRes;
import com.facebook.IdRes;
import com.facebook.LayoutRes;
import com.facebook.common.ui.Dimensions;
import com.facebook.core.Injection;
import com.facebook.core.LocaleManager;
import com.facebook.features.keys.core.FeatureKey;
import com.facebook.iorg.common.IorgBuildInfo;
import com.facebook.iorg.common.IorgPreferences;
import com.facebook.iorg.common.IorgTextView;
import com.facebook.iorg.common.features.FeatureGate;
import com.facebook.util.nullness.Nullness;
import com.google.a.c.ju;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

public class IorgMenu extends LinearLayout {
  IorgBuildInfo iorgAnalytics;
  IorgPreferences iorgPreferences;
  FeatureGate featureChecker;
  LocaleManager localeManager;
  Context context;

  /**
   * Starts as the fixed list plus the internal and add-services entries decided in initViews.
   * setSupportedButtons replaces the whole set.
   */
  private Set supportedButtons;
  /**
   * These buttons are filtered out of display until attachWebView is called.
   */
  private Set webViewButtons;
  private Animation fadeInAnimation;
  private Animation fadeOutAnimation;
  ViewGroup.LayoutParams actionBarLayoutParams;
  int dividerThickness;
  int rowHeight;
  /**
   * False from construction and after detachWebView, and true after attachWebView.
   */
  private boolean webViewButtonsEnabled;
  /**
   * When true, updateButtons reveals neither the vertical dividers nor the dividers between text
   * rows; only dividerViews[0] under the top container appears. Changing it takes effect on the
   * next updateButtons.
   */
  private boolean hasMaterialStyle = true;
  /**
   * Once cleared, it is never set back to true, so at most one row ever receives the top-row
   * background.
   */
  private boolean firstRowPending = true;
  private final float dividerThicknessDp = 2.0f;
  private final float rowHeightDp = 48.0f;
  String loadedUrl;

  private View topContainer;
  private View verticalDivider1;
  private View verticalDivider2;
  /**
   * Index 0 sits under the top container, and indexes 1 to 7 separate the text rows.
   */
  private final View[] dividerViews = new View[8];

  private ImageView backButton;
  private ImageView forwardButton;
  private ImageView toggleBookmarkButton;
  private IorgTextView refreshButton;
  private IorgTextView addServicesButton;
  private IorgTextView bookmarksButton;
  private IorgTextView shareButton;
  private IorgTextView historyButton;
  private IorgTextView settingsButton;
  private IorgTextView internalSettingsButton;

  WebView webView;

  public IorgMenu(Context context) {
    super(context);
    initViews(context);
  }

  public IorgMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    // Must run before anything else here, because iorgAnalytics and featureChecker are read a few
    // lines below.
    Injection.injectFields(IorgMenu.class, this);
    this.context = context;

    LayoutInflater inflater = LayoutInflater.from(context);
    // Attaching to this view makes every button found below a child of the menu. The menu starts
    // hidden until show is called.
    inflater.inflate(LayoutRes.iorg_menu, this, true);
    setVisibility(View.GONE);

    topContainer = findViewById(IdRes.top_container);

    verticalDivider1 = findViewById(IdRes.vertical_divider_1);
    verticalDivider2 = findViewById(IdRes.vertical_divider_2);

    dividerViews[0] = findViewById(IdRes.horizontal_divider_1);
    dividerViews[1] = findViewById(IdRes.horizontal_divider_2);
    dividerViews[2] = findViewById(IdRes.horizontal_divider_3);
    dividerViews[3] = findViewById(IdRes.horizontal_divider_4);
    dividerViews[4] = findViewById(IdRes.horizontal_divider_5);
    dividerViews[5] = findViewById(IdRes.horizontal_divider_6);
    dividerViews[6] = findViewById(IdRes.horizontal_divider_7);
    dividerViews[7] = findViewById(IdRes.horizontal_divider_8);

    backButton = (ImageView) findViewById(IdRes.back_button);
    forwardButton = (ImageView) findViewById(IdRes.forward_button);
    toggleBookmarkButton = (ImageView) findViewById(IdRes.toggle_bookmark_button);
    refreshButton = (IorgTextView) findViewById(IdRes.refresh_button);
    addServicesButton = (IorgTextView) findViewById(IdRes.add_services_button);
    bookmarksButton = (IorgTextView) findViewById(IdRes.bookmarks_button);
    shareButton = (IorgTextView) findViewById(IdRes.share_button);
    historyButton = (IorgTextView) findViewById(IdRes.history_button);
    settingsButton = (IorgTextView) findViewById(IdRes.settings_button);
    internalSettingsButton = (IorgTextView) findViewById(IdRes.internal_settings_button);

    // buttons that only work with an attached WebView
    webViewButtons = ju.a(MenuButton.BACK, MenuButton.FORWARD, MenuButton.TOGGLE_BOOKMARK,
        MenuButton.REFRESH, MenuButton.SHARE);

    // The base set has no INTERNAL_SETTINGS or ADD_SERVICES. Those two are added below only for
    // internal builds and only when the open-platform feature is enabled.
    supportedButtons = ju.a(new MenuButton[] {MenuButton.BACK, MenuButton.FORWARD,
      MenuButton.TOGGLE_BOOKMARK, MenuButton.REFRESH, MenuButton.VIEW_BOOKMARKS, MenuButton.SHARE,
      MenuButton.HISTORY, MenuButton.SETTINGS});

    if (this.iorgAnalytics.isInternal()) {
      supportedButtons.add(MenuButton.INTERNAL_SETTINGS);
    }

    if (this.featureChecker.isEnabled(FeatureKey.FBS_OPEN_PLATFORM)) {
      supportedButtons.add(MenuButton.ADD_SERVICES);
    }

    // Runs updateButtons with the WebView buttons filtered out, so the back and forward branches,
    // which read webView, do not run before a WebView exists. All views must already be found at
    // this point.
    setWebviewButtonsEnabled(false);

    backButton.setOnClickListener(new BackClickListener(this, context));

    forwardButton.setOnClickListener(new ForwardClickListener(this, context));

    toggleBookmarkButton.setOnClickListener(new ToggleBookmarkClickListener(this, context));

    refreshButton.setOnClickListener(new RefreshClickListener(this, context));

    addServicesButton.setOnClickListener(new AddServicesClickListener(this, context));

    bookmarksButton.setOnClickListener(new BookmarksClickListener(this, context));

    shareButton.setOnClickListener(new ShareClickListener(this, context));

    historyButton.setOnClickListener(new HistoryClickListener(this, context));

    settingsButton.setOnClickListener(new SettingsClickListener(this, context));

    internalSettingsButton.setOnClickListener(new InternalSettingsClickListener(this, context));

    fadeInAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.fade_in_anim);
    fadeOutAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.fade_out_anim);

    // Pixel defaults come from the 2 and 48 dp constants. The divider thickness is then overridden
    // just below from the layout.
    dividerThickness = Dimensions.dpToPx(context, dividerThicknessDp);
    rowHeight = Dimensions.dpToPx(context, rowHeightDp);

    // When the first inflated child is a LinearLayout, its top padding becomes the divider
    // thickness in place of the dp-based default.
    if (getChildCount() > 0) {
      View dividerLayout = getChildAt(0);

      if (dividerLayout instanceof LinearLayout) {
        dividerThickness = (dividerLayout.getPaddingTop());
      }
    }

    fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));
  }

  /**
   * Only the first row handled while the flag is set gets the top background. After that, every
   * later row is left alone.
   */
  private void setRowBackground(View row) {
    if (firstRowPending) {
      row.setBackgroundResource(DrawableRes.iorg_menu_row_background_top);
      firstRowPending = false;
    }
  }

  /**
   * Resets every button and divider to GONE, so updateButtons can reveal exactly the current set
   * without leftovers from an earlier call.
   */
  private void hideAllButtons() {
    backButton.setVisibility(View.GONE);
    forwardButton.setVisibility(View.GONE);
    toggleBookmarkButton.setVisibility(View.GONE);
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
    for (View divider : dividerViews) {
      divider.setVisibility(View.GONE);
    }
  }

  private void setWebviewButtonsEnabled(boolean enabled) {
    webViewButtonsEnabled = enabled;
    updateButtons();
  }

  /**
   * Clears the WebView reference and rebuilds the menu without the buttons that depend on a
   * WebView.
   */
  public void detachWebView() {
    webView = (WebView) Nullness.passThrough(null);
    setWebviewButtonsEnabled(false);
  }

  /**
   * Stores the WebView before enabling, because the rebuild reads canGoBack and canGoForward from
   * it.
   */
  public void attachWebView(WebView webView) {
    this.webView = webView;
    setWebviewButtonsEnabled(true);
  }

  /**
   * Rebuilds visibility from scratch in three stages: the top icons with their vertical dividers,
   * then the top container, then the text rows in a fixed order. Each divider is revealed only
   * when the next visible item follows it, so no divider trails the last item.
   */
  public void updateButtons() {
    // show buttons per the supportedButtons parameter
    hideAllButtons();

    Set filterButtons = null;
    if (webViewButtonsEnabled) {
      filterButtons = supportedButtons;
    } else {
      // When no WebView is attached to the menu, remove all buttons which rely on it.
      filterButtons = ju.b(supportedButtons, webViewButtons);
    }

    // Starts at 1 because dividerViews[0] belongs to the top container.
    int nextDividerIndex = 1;
    // Each top icon reveals the vertical divider before it. With FORWARD shown, verticalDivider1
    // sits before it and verticalDivider2 before the bookmark toggle. Without FORWARD, the toggle
    // reveals verticalDivider1 instead.
    View previousRowDivider = verticalDivider1;
    if (filterButtons.contains(MenuButton.BACK)) {
      backButton.setVisibility(View.VISIBLE);
      // BACK is a WebView button, so this branch runs only after attachWebView has set webView.
      // The icon and enabled state follow the WebView's history.
      if (webView.canGoBack()) {
        backButton.setImageResource(DrawableRes.iorg_menu_back_icon);
        backButton.setEnabled(true);
      } else {
        backButton.setImageResource(DrawableRes.iorg_menu_back_disabled_icon);
        backButton.setEnabled(false);
      }
    }
    if (filterButtons.contains(MenuButton.FORWARD)) {
      forwardButton.setVisibility(View.VISIBLE);
      if (webView.canGoForward()) {
        forwardButton.setImageResource(DrawableRes.iorg_menu_forward_icon);
        forwardButton.setEnabled(true);
      } else {
        forwardButton.setImageResource(DrawableRes.iorg_menu_forward_disabled_icon);
        forwardButton.setEnabled(false);
      }
      if (previousRowDivider != null && !hasMaterialStyle) {
        previousRowDivider.setVisibility(View.VISIBLE);
      }
      previousRowDivider = verticalDivider2;
    }

    if (filterButtons.contains(MenuButton.TOGGLE_BOOKMARK)) {
      toggleBookmarkButton.setVisibility(View.VISIBLE);
      if (previousRowDivider != null && !hasMaterialStyle) {
        previousRowDivider.setVisibility(View.VISIBLE);
      }
    }

    if (filterButtons.contains(MenuButton.BACK)
        || filterButtons.contains(MenuButton.FORWARD)
        || filterButtons.contains(MenuButton.TOGGLE_BOOKMARK)) {
      topContainer.setVisibility(View.VISIBLE);
      dividerViews[0].setVisibility(View.VISIBLE);
      // The top container counts as the first row, so none of the text rows below gets the top-row
      // background.
      firstRowPending = false;
    }

    // this map includes every button shown as a row below the top container
    ImmutableMap<MenuButton, IorgTextView> allButtonViews = ImmutableMap.<MenuButton, IorgTextView>builder()
        .put(MenuButton.REFRESH, refreshButton)
        .put(MenuButton.ADD_SERVICES, addServicesButton)
        .put(MenuButton.VIEW_BOOKMARKS, bookmarksButton)
        .put(MenuButton.SHARE, shareButton)
        .put(MenuButton.HISTORY, historyButton)
        .put(MenuButton.SETTINGS, settingsButton)
        .put(MenuButton.INTERNAL_SETTINGS, internalSettingsButton)
        .build();

    IorgTextView currentButtonView;
    View divider = null;

    // The map keeps builder order, so rows appear in that order. For example, with REFRESH and
    // SETTINGS shown and no material style, REFRESH takes dividerViews[1]. SETTINGS then reveals
    // dividerViews[1] and takes dividerViews[2], which stays hidden because no row follows it.
    for (MenuButton button : allButtonViews.keySet()) {
      if (filterButtons.contains(button)) {
        currentButtonView = (IorgTextView) Preconditions.checkNotNull(allButtonViews.get(button));
        currentButtonView.setVisibility(View.VISIBLE);
        if (divider != null && !hasMaterialStyle) {
          divider.setVisibility(View.VISIBLE);
        }
        // Stops taking new dividers after the last slot. Any further row keeps revealing the same
        // last divider.
        if (nextDividerIndex < dividerViews.length) {
          divider = dividerViews[nextDividerIndex];
          nextDividerIndex += 1;
        }
        // Gives the first visible text row the top background, but only when no top container was
        // shown.
        setRowBackground(currentButtonView);
      }
    }
  }

  /**
   * Visibility is set first so the fade-in animation is actually drawn.
   */
  public void show() {
    setVisibility(View.VISIBLE);
    startAnimation(fadeInAnimation);
  }

  /**
   * The fade-out is started and the view is set to GONE right after, in the same call.
   */
  public void hide()
  {
    startAnimation(fadeOutAnimation);
    setVisibility(View.GONE);
  }

  public void setActionBarLayoutParams(ViewGroup.LayoutParams params) {
    actionBarLayoutParams = params;
  }

  /**
   * Does not rebuild the menu; the change applies on the next updateButtons.
   */
  public void setHasMaterialStyle(boolean hasMaterialStyle) {
    this.hasMaterialStyle = hasMaterialStyle;
  }

  public void setLoadedUrl(String url) {
    loadedUrl = url;
  }

  /**
   * Sets the bookmark icon and then rebuilds, so the toggle's visibility stays tied to the
   * supported set and the attach state.
   */
  public void setPageIsBookmarked(boolean isBookmarked) {
    if (isBookmarked) {
      toggleBookmarkButton.setImageResource(DrawableRes.iorg_menu_bookmark_set_icon);
    } else {
      toggleBookmarkButton.setImageResource(DrawableRes.iorg_menu_bookmark_unset_icon);
    }
    updateButtons();
  }

  /**
   * Replaces the whole set, so INTERNAL_SETTINGS and ADD_SERVICES stay only if the caller's set
   * includes them. WebView buttons are still filtered while no WebView is attached.
   */
  public void setSupportedButtons(Set buttons) {
    supportedButtons = buttons;
    updateButtons();
  }
}
