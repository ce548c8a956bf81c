/*
 * Shows a title bar with a home icon, a title and a mode toggle button, styled for the plan mode.
 * The per-mode title cards are read once from the injected settings store when the views are set
 * up. updateTitle writes a card back to both the cached cards and the store, then re-renders.
 * applyTheme layers its sources in order: defaults, then the stored card for the mode, then the
 * optional config, so later sources override earlier ones. getFbs2WebHost throws
 * IllegalStateException until setWebHost has run.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.StringUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.t.drawable.TintedDrawableFactory;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fbs2.model.ConfigModel;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.config.ModeCards;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.TitleCard;
import com.facebook.ui.compat.fbrelativelayout.FbRelativeLayout;

/**
 * Title bar presenting title information based on plan mode
 */
public class Fbs2TitleBar extends FbRelativeLayout {
  private ImageView homeIcon;
  private TextView titleText;
  private TextView toggleModeButton;

  private Fbs2WebHost webHost;

  private OmnibarSettings toolbarHelper;
  private SettingsStore stateController;
  private ModeCards titleBarStore;
  private TintedDrawableFactory iconTinter;

  public Fbs2TitleBar(Context context) {
    super(context);
    initViews();
  }

  public Fbs2TitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public Fbs2TitleBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  private static final void inject(Context context, Fbs2TitleBar target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(Fbs2TitleBar.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, Fbs2TitleBar target) {
    target.iconTinter = TintedDrawableFactory.getInstanceFromProvider(injector);
    target.stateController = ServiceLocator.getSettings(injector);
    target.toolbarHelper = OmnibarSettings.getFromInjector(injector);
  }

  private void initViews() {
    inject(getContext(), this);
    inflate(getContext(), R.layout.fbs2_title_bar, this);

    homeIcon = (ImageView) findViewById(R.id.home_icon);
    titleText = (TextView) findViewById(R.id.title_text);
    toggleModeButton = (TextView) findViewById(R.id.toggle_mode_button);

    // Cached here; after this point it only changes through updateTitle, which also persists it.
    titleBarStore = stateController.getTitleBarConfig();
  }

  final Fbs2WebHost getFbs2WebHost() {
    if (webHost == null) {
      throw new IllegalStateException("Fbs2WebHost must be set");
    }
    return webHost;
  }

  public void setWebHost(Fbs2WebHost webHost) {
    this.webHost = webHost;
    toggleModeButton.setOnClickListener(new TitleBarBackClickListener(this));

    homeIcon.setOnClickListener(new TitleBarMenuClickListener(this));
  }

  public void applyState(ConfigModel configModel) {
    // Takes the plan mode from the injected omnibar settings, so callers only need to supply the
    // config.
    applyTheme(toolbarHelper.getState(), configModel);
  }

  /**
   * Example: PAID with a config whose usePaidStyle is false and whose label is empty. The paid
   * color and free button are set, the config branch leaves the background alone, and the toggle
   * ends up hidden even if the title card had button text.
   */
  public void applyTheme(PlanMode planMode, ConfigModel configModel) {
    setVisibility(View.VISIBLE);
    // Default behavior for title bar
    homeIcon.setContentDescription(getResources().getString(R.string.fbs2_home));
    homeIcon.setImageResource(R.drawable.fbs2_logo);

    TitleCard titleCard = titleBarStore.forMode(planMode);
    // A missing card, or an empty title in it, leaves the previous title text in place, since
    // nothing above resets it.
    if (titleCard != null) {
      if (!StringUtil.isEmpty(titleCard.title)) {
        titleText.setText(titleCard.title);
      }
      if (!StringUtil.isEmpty(titleCard.buttonText)) {
        toggleModeButton.setVisibility(View.VISIBLE);
        toggleModeButton.setText(titleCard.buttonText);
      } else {
        toggleModeButton.setVisibility(View.GONE);
      }
    }

    // No default background is set for FREE here; the free color comes only from the config branch
    // below.
    if (planMode == PlanMode.PAID) {
      setBackgroundResource(R.color.fbs2_paid);
      toggleModeButton.setBackgroundResource(R.drawable.fbs2_free_button);
    }

    if (configModel != null) {
      if (configModel.hideTitleBar) {
        setVisibility(View.GONE);
      }
      if (!StringUtil.isEmpty(configModel.value)) {
        titleText.setText(configModel.value);
      }
      if (configModel.usePaidStyle) {
        setBackgroundResource(R.color.fbs2_paid);
        toggleModeButton.setBackgroundResource(R.drawable.fbs2_dark_free_button);
      } else if (planMode == PlanMode.FREE) {
        setBackgroundResource(R.color.fbs2_free);
        toggleModeButton.setBackgroundResource(R.drawable.fbs2_paid_button);
      }
      // Whenever a config is given, its label decides the toggle outright, hiding the toggle when
      // the label is empty even if the card showed it.
      if (!StringUtil.isEmpty(configModel.label)) {
        toggleModeButton.setVisibility(View.VISIBLE);
        toggleModeButton.setText(configModel.label);
      } else {
        toggleModeButton.setVisibility(View.GONE);
      }
      // Replaces the logo set at the top with a white left arrow; without this flag the logo
      // stays.
      if (configModel.showBackArrow) {
        homeIcon.setImageDrawable(iconTinter.getTintedDrawable(R.drawable.iorg_arrow_left_l, Color.WHITE));
      }
    }
  }

  /**
   * Called to update the title bar and present the new state into the bar
   */
  public void updateTitle(PlanMode oldMode, TitleCard titleCard, PlanMode updateMode) {
    // Updates the cached cards and persists the whole object, then renders with no config so only
    // the defaults and title cards apply.
    titleBarStore.setForMode(oldMode, titleCard);
    stateController.setTitleBarConfig(titleBarStore);
    // Apply new state
    applyTheme(updateMode, null);
  }
}
