/*
 * Vertical side menu with back, forward, refresh, home and settings buttons. The constructor
 * injects the tinter, inflates the layout, sets background and padding, and tints the icons.
 * bindWebHost then gives each button its own click listener, and each listener reaches the host
 * through getFbs2WebHost. It also enables back and forward from the host's history. Back and
 * forward use state-list drawables so the disabled look differs. From Lollipop on these are a
 * platform StateListDrawable of two pre-tinted drawables; below it they are a
 * ColorStateListDrawable over one base drawable.
 */
package com.facebook.iorg.app.fbs2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.util.SizeUtil;
import com.facebook.di.FeatureFlags;
import com.facebook.t.drawable.TintedDrawableFactory;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.ui.drawable.ColorStateListDrawable;

public class MenuView extends LinearLayout {
  private ImageView backButton;
  private ImageView forwardButton;
  private ImageView refreshButton;
  private TextView homeButton;
  private TextView settingsButton;

  private TintedDrawableFactory iconTinter;

  private Fbs2WebHost webHost;

  private static final void inject(Context context, MenuView target) {
    if (FeatureFlags.ENABLED) {
      injectFields(InjectorRegistry.get(context), target);
    } else {
      InjectorRegistry.inject(MenuView.class, target, context);
    }
  }

  public static final void injectFields(Injector injector, MenuView target) {
    target.iconTinter = TintedDrawableFactory.getInstanceFromProvider(injector);
  }

  /**
   * Creates a state list drawable with a color for each state.
   * Used on devices below API level 21.
   *
   * @param res the id of the drawable used
   * @return State list drawable to be used in each state
   */
  private StateListDrawable createLegacyDrawable(int res) {
    // Uses the same two states as createStateDrawable, but applies each color to one shared base
    // drawable instead of two tinted copies.
    ColorStateListDrawable drawable = new ColorStateListDrawable();
    Drawable base = getResources().getDrawable(res);
    drawable.addColoredState(
      new int[] { -android.R.attr.state_enabled },
      -3354411,
      base
    );
    drawable.addColoredState(
      new int[] { },
      -7498594,
      base
    );
    return drawable;
  }

  private void initViews() {
    inject(getContext(), this);

    Context context = getContext();
    inflate(context, R.layout.fbs2_menu, this);

    setBackgroundResource(R.drawable.iorg_menu_background);
    // Padding in dp, converted to pixels for this device: 3 left and right, 2 top, 4 bottom.
    setPadding(
      SizeUtil.dpToPx(context, 3.0F),
      SizeUtil.dpToPx(context, 2.0F),
      SizeUtil.dpToPx(context, 3.0F),
      SizeUtil.dpToPx(context, 4.0F)
    );
    setOrientation(VERTICAL);

    backButton = (ImageView) findViewById(R.id.back_button);
    forwardButton = (ImageView) findViewById(R.id.forward_button);
    refreshButton = (ImageView) findViewById(R.id.refresh_button);
    homeButton = (TextView) findViewById(R.id.home_button);
    settingsButton = (TextView) findViewById(R.id.settings_button);

    backButton.setImageDrawable(selectStateDrawable(R.drawable.iorg_arrow_left_l));
    forwardButton.setImageDrawable(selectStateDrawable(R.drawable.iorg_arrow_right_l));
    refreshButton.setImageDrawable(iconTinter.getTintedDrawable(R.drawable.iorg_refresh_right_l, -7498594));

    settingsButton.setCompoundDrawablesWithIntrinsicBounds(
      iconTinter.getTintedDrawable(R.drawable.iorg_gear_l, -7498594),
      null,
      null,
      null
    );
  }

  /**
   * Chooses the build path by API level so callers always get a StateListDrawable.
   */
  private StateListDrawable selectStateDrawable(int res) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return createStateDrawable(res);
    } else {
      return createLegacyDrawable(res);
    }
  }

  private StateListDrawable createStateDrawable(int res) {
    // A StateListDrawable uses the first entry that matches, so the not-enabled entry must come
    // before the empty catch-all, or disabled buttons would show the normal tint.
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(
      new int[] { -android.R.attr.state_enabled },
      iconTinter.getTintedDrawable(res, -3354411)
    );
    drawable.addState(
      new int[] { },
      iconTinter.getTintedDrawable(res, -7498594)
    );
    return drawable;
  }

  public MenuView(Context context) {
    super(context);
    initViews();
  }

  /**
   * Reads the host's history each time, so it must be called again after navigation to keep the
   * buttons current; it throws if no host is bound.
   */
  public void updateNavState() {
    backButton.setEnabled(getFbs2WebHost().canGoBack());
    forwardButton.setEnabled(getFbs2WebHost().canGoForward());
  }

  public void bindWebHost(Fbs2WebHost webHost) {
    // The host is stored before updateNavState runs, because updateNavState reads it through
    // getFbs2WebHost.
    this.webHost = webHost;
    backButton.setOnClickListener(new BackClickListener(this));
    forwardButton.setOnClickListener(new ForwardClickListener(this));
    refreshButton.setOnClickListener(new RefreshClickListener(this));
    homeButton.setOnClickListener(new HomeClickListener(this));
    settingsButton.setOnClickListener(new SettingsClickListener(this));

    updateNavState();
  }

  /**
   * Throws IllegalStateException until bindWebHost has run.
   */
  protected Fbs2WebHost getFbs2WebHost() {
    if (webHost == null) {
      throw new IllegalStateException("Fbs2WebHost must be set");
    }
    return webHost;
  }

  @SuppressLint("SetLayoutParams")
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewGroup.LayoutParams params = getLayoutParams();
    params.width = getResources().getDimensionPixelSize(R.dimen.fbs2_menu_width);
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    setLayoutParams(params);
  }
}
