/*
 * Drives an address bar made of an edit text, one visible left-side view (blank space, search icon
 * or lock icon) and a right-side action button that switches between menu, search and go looks.
 * Every constructor runs initialize, which injects dependencies, inflates the layout, tints the
 * icons and registers a state listener. Listeners that need the web host are attached only in
 * setWebHost, which also shows the menu button. Each focus change first resets the bar to its
 * defaults. Gaining focus then picks the action button from the typed text, and losing focus
 * restores the current URL from the shared page manager. render sets visibility and backgrounds
 * from the plan mode and the optional config.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.R;
import com.facebook.common.threading.MainThread;
import com.facebook.di.FeatureFlags;
import com.facebook.t.drawable.TintedDrawableFactory;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.model.ConfigModel;
import com.facebook.iorg.common.handler.HandlerFactory;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.eventbus.core.EventSubscriber;

/**
 * Omnibar with an edit text, left-side icons and a menu action button.
 */
public class Fbs2OmnibarWithMenu extends BaseOmnibar {
  EditText editText;

  private SettingsHolder eventBus;
  @MainThread Handler handler;
  Fbs2CurrentPageManager urlProvider;
  private TintedDrawableFactory iconTinter;

  private ImageView searchIcon;
  private ImageView clearIcon;
  private ImageView actionButton;
  private ImageView lockIcon;
  private View leftSpaceView;
  /**
   * Points at the single left-side view that is currently shown, starting as the blank space;
   * setVisibleLeftView hides it before showing another, so it must always refer to one of the
   * inflated views.
   */
  private View currentLeftView;

  private EventSubscriber omnibarStateListener;

  private View.OnClickListener menuClickListener;
  private View.OnClickListener goClickListener;
  private View.OnClickListener titleClickListener;
  private View.OnClickListener searchClickListener;

  public Fbs2OmnibarWithMenu(Context context) {
    super(context);
    initialize();
  }

  public Fbs2OmnibarWithMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public Fbs2OmnibarWithMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * A global feature flag decides whether the fields are filled directly through injectFields or
   * through the registry; either way it must run before any injected field is read, which is why
   * initialize calls it first.
   */
  private static final void inject(Context context, Fbs2OmnibarWithMenu target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(Fbs2OmnibarWithMenu.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, Fbs2OmnibarWithMenu target) {
    target.iconTinter = TintedDrawableFactory.getInstanceFromProvider(injector);
    target.urlProvider = Fbs2CurrentPageManager.fromInjector(injector);
    target.eventBus = SettingsHolder.fetchConfig(injector);
    target.handler = HandlerFactory.getMainHandler(injector);
  }

  /**
   * Runs when the edit text loses focus. It hides the keyboard, then puts back what the bar should
   * show. When isFreeBasicsUrl is false for the current URL, typed text that differs from that URL
   * is replaced by it. The lock icon is shown only for a secure page that is not cancelled and not
   * a Free Basics URL.
   */
  private void applyUrl(String text) {
    // Hide the keyboard
    hideKeyboard();

    // If text is empty, show the search icon
    if (TextUtils.isEmpty(text)) {
      // The search icon can still be replaced below by the lock icon, because the later
      // setVisibleLeftView call wins.
      setVisibleLeftView(searchIcon);
    }

    String currentUrl = urlProvider.getCurrentUrl();
    boolean isFreeBasicsUrl = UrlUtils.isFreeBasicsUrl(currentUrl);
    if (!currentUrl.equals(text) && !isFreeBasicsUrl) {
      // Put the current url back into the edit text
      editText.setText(currentUrl);
    }

    if (!urlProvider.isCancelled() && !isFreeBasicsUrl) {
      // Show the lock icon for secure pages
      if (urlProvider.isSecurePage()) {
        setVisibleLeftView(lockIcon);
      }
    }

    // Places the cursor at the start so the beginning of the restored text is what stays in view.
    editText.setSelection(0);
  }

  /**
   * Used while the edit text has focus. Text that isWebUrl accepts gets the arrow go button, and
   * any other text gets the magnifying-glass button. The clear icon is only ever shown here, never
   * hidden, so callers must reset it first, as onFocusChanged does.
   */
  private void updateActionButton(String text) {
    if (UrlUtils.isWebUrl(text)) {
      this.showGoButton();
    } else {
      this.showSearchButton();
    }
    int ln = text.length();
    if (ln > 0) {
      clearIcon.setVisibility(View.VISIBLE);
    }
  }

  private void initialize() {
    // Injection comes before everything else because iconTinter and eventBus are used further
    // down, and inflation must precede every findViewById.
    inject(getContext(), this);
    inflate(getContext(), R.layout.fbs2_omnibar_with_menu, this);

    Resources res = getResources();

    leftSpaceView = findViewById(R.id.omnibar_left_space);

    editText = (EditText) findViewById(R.id.omnibar_edittext);

    // Left view
    searchIcon = (ImageView) findViewById(R.id.search_icon);
    lockIcon = (ImageView) findViewById(R.id.lock_icon);
    clearIcon = (ImageView) findViewById(R.id.clear_icon);
    actionButton = (ImageView) findViewById(R.id.omnibar_action_button);

    // Default left view
    currentLeftView = leftSpaceView;

    // Search icon
    searchIcon.setContentDescription(res.getString(R.string.fbs2_search));
    searchIcon.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_magnifying_glass_m, -7498594));

    // Lock icon
    lockIcon.setContentDescription(res.getString(R.string.fbs2_lock));
    lockIcon.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_lock_s, -7498594));

    // Clear icon
    clearIcon.setContentDescription(res.getString(R.string.fbs2_clear));
    clearIcon.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_cross_solid_m, -7498594));

    // Create listeners
    goClickListener = new OmnibarSearchClickListener(this);
    titleClickListener = new OmnibarFocusClickListener(this);
    menuClickListener = new OmnibarMenuClickListener(this);
    searchClickListener = new OmnibarSearchClickListener(this);
    omnibarStateListener = new OmnibarResultListener(this);

    // Registers the state listener with the injected settings holder once for each constructed
    // view.
    this.eventBus.register(omnibarStateListener);
  }

  /**
   * Each show method sets the content description, a white-tinted icon and the click listener
   * together, so the button's look and action stay in step.
   */
  private void showMenuButton() {
    actionButton.setContentDescription(getResources().getString(R.string.fbs2_menu));
    actionButton.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_3_dots_v_m, Color.WHITE));
    actionButton.setOnClickListener(menuClickListener);
  }

  /**
   * Differs from showGoButton only in its icon; both use the same description and listener.
   */
  private void showSearchButton() {
    actionButton.setContentDescription(getResources().getString(R.string.fbs2_go));
    actionButton.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_magnifying_glass_m, Color.WHITE));
    actionButton.setOnClickListener(goClickListener);
  }

  private void showGoButton() {
    actionButton.setContentDescription(getResources().getString(R.string.fbs2_go));
    actionButton.setImageDrawable(iconTinter.getTintedDrawable(
      R.drawable.iorg_arrow_right_l, Color.WHITE));
    actionButton.setOnClickListener(goClickListener);
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses this view's window token, so the keyboard is hidden for whichever window the omnibar is
    // attached to.
    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
  }

  /**
   * Keeps exactly one left view visible by hiding the current one, showing the target and
   * remembering it. Passing the current view again leaves it visible, because the hide runs before
   * the show.
   */
  private void setVisibleLeftView(View target) {
    currentLeftView.setVisibility(View.GONE);
    target.setVisibility(View.VISIBLE);
    currentLeftView = target;
  }

  @Override
  public void setWebHost(Fbs2WebHost webHost) {
    super.setWebHost(webHost);

    // setting up all listeners that requires webhost
    clearIcon.setOnClickListener(new OmnibarClearClickListener(this));
    editText.setOnEditorActionListener(createEditorActionListener());
    editText.setOnFocusChangeListener(createFocusListener());
    editText.addTextChangedListener(createTextWatcher());
    searchIcon.setOnClickListener(searchClickListener);
    lockIcon.setOnClickListener(searchClickListener);

    showMenuButton();
  }

  @Override
  public void render(PlanMode planMode, ConfigModel configModel) {
    setVisibility(View.VISIBLE);

    if (configModel != null) {
      if (configModel.hideOmnibar) {
        setVisibility(View.GONE);
      }
      if (configModel.usePaidStyle) {
        setBackgroundResource(R.drawable.fbs2_omnibar_container_paid);
      } else if (planMode == PlanMode.FREE) {
        setBackgroundResource(R.drawable.fbs2_omnibar_container_free);
      }
    }
    if (planMode == PlanMode.PAID) {
      setBackgroundResource(R.drawable.fbs2_omnibar_container_paid);
    }

    if (configModel != null) {
      if (configModel.usePaidStyle) {
        actionButton.setBackgroundResource(R.drawable.fbs2_omnibar_with_menu_action_button_paid);
      } else if (planMode == PlanMode.FREE) {
        actionButton.setBackgroundResource(R.drawable.fbs2_omnibar_with_menu_action_button_free);
      }
    }
    if (planMode == PlanMode.PAID) {
      actionButton.setBackgroundResource(R.drawable.fbs2_omnibar_with_menu_action_button_paid);
    }
  }

  /**
   * Sets the hint rather than the text, so the value shows only while the edit text is empty.
   */
  @Override
  public void setText(String text) {
    editText.setHint(text);
  }

  @Override
  protected void onFocusChanged() {
    boolean hasFocus = editText.hasFocus();
    String text = editText.getText().toString().trim();

    // Restore items to default state
    showMenuButton();
    setVisibleLeftView(leftSpaceView);
    clearIcon.setVisibility(View.GONE);

    // If we have focus, show the action button based on the text,
    // otherwise hide the keyboard and restore the current url
    if (hasFocus) {
      updateActionButton(text);
    } else {
      applyUrl(text);
    }
  }

  @Override
  public void clearInput() {
    boolean menuShowing = getFbs2WebHost().isMenuShowing();
    actionButton.setSelected(menuShowing);
    actionButton.setEnabled(!menuShowing);
  }
}
