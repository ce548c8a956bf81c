/*
 * Builds the settings screen. It shows about text with the app version and campaign legal text, a
 * change-language row, help, report and feedback links, and an optional system notifications
 * toggle. createContentView injects dependencies first, then binds each section, hiding rows whose
 * feature or data is missing. SystemNotificationsToggleListener reads and writes this fragment's
 * toggle, settings store and event bus fields. onResume strips link underlines from the legal text
 * set during view creation.
 */
package com.facebook.iorg.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.IorgTextViewUtil;
import com.facebook.iorg.app.lib.IorgToastHelper;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.GatekeeperProvider;
import com.facebook.iorg.common.IorgGatekeeper;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.zero.events.ZeroEventBus;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Renders iorg feature settings items.
 */
public class SettingsFragment extends ServiceBaseFragment {
  /**
   * String resource id returned as the screen title.
   */
  public static final int MENU_SETTINGS_BUTTON = R.string.iorg_menu_settings_button;
  CampaignApi appSettings;
  LocaleManager localeManager;
  SettingsStore appInfo;
  GatekeeperProvider featureFlags;
  ZeroEventBus notificationManager;
  /**
   * Set by SystemNotificationsToggleListener when a turn-off dialog is shown; null until the first
   * turn-off attempt.
   */
  EventSubscriber pendingToggleCallback = null;

  private TextView aboutLegalText;
  private TextView headerText;
  private TextView stateLabel;
  /**
   * Bound only when the notifications gatekeeper is on; otherwise it stays null, like headerText
   * and stateLabel.
   */
  ToggleButton systemNotificationsToggle;

  /**
   * Same two injection paths as ChangeLanguageFragment, chosen by FeatureFlags.ENABLED.
   */
  private static final void staticInjectMe(Context context, SettingsFragment fragment) {
    if (FeatureFlags.ENABLED) {
      injectMe(InjectorRegistry.get(context), fragment);
    } else {
      InjectorRegistry.inject(SettingsFragment.class, fragment, context);
    }
  }

  public static final void injectMe(Injector injector, SettingsFragment fragment) {
    fragment.appSettings = CampaignApi.getInstance(injector);
    fragment.localeManager = LocaleManager.getInstance(injector);
    fragment.appInfo = ServiceLocator.getSettings(injector);
    fragment.featureFlags = GatekeeperProvider.lookup(injector);
    fragment.notificationManager = ZeroEventBus.get(injector);
  }

  @Override
  protected boolean requiresSignIn() {
    return true;
  }

  @Override
  public String getLogTag() {
    return SettingsFragment.class.getSimpleName();
  }

  @Override
  public String getTitle() {
    return getString(MENU_SETTINGS_BUTTON);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Must come before every use of appSettings, localeManager, appInfo and featureFlags below.
    staticInjectMe(getContext(), this);
    ViewGroup frame = (ViewGroup) inflater.inflate(R.layout.iorg_settings_fragment, null);
    // The app's version name fills the settings_about_text format argument.
    String versionText = AppVersionInfo.getProvided(InjectorRegistry.get(getContext())).versionName;
    ((TextView)frame.findViewById(R.id.about_section_text)).setText(getString(R.string.settings_about_text, versionText));

    aboutLegalText = (TextView) Preconditions.checkNotNull(frame.findViewById(R.id.about_legal_text));
    // The legal text is HTML from the current campaign's localized strings; onResume later removes
    // its link underlines.
    IorgTextViewUtil.setHtmlText(aboutLegalText, appSettings.getCurrentCampaign().getLocalizedStrings().getAboutText());

    appSettings.getCurrentCampaign().getLocalesConfig();
    // The language row needs switching allowed and more than one locale: with a single configured
    // locale the button is hidden even when switching is allowed.
    if (localeManager.isLocaleSwitchAllowed() && appInfo.getAllLocales().size() > 1) {
      Locale locale = localeManager.getLocale();
      String language = LocaleManager.getDisplayName(locale, appSettings);
      ((TextView)frame.findViewById(R.id.current_language)).setText(language);
      frame.findViewById(R.id.change_language_button).setOnClickListener(new SettingsLanguageClickListener(this));
    } else {
      frame.findViewById(R.id.change_language_button).setVisibility(View.GONE);
    }
    frame.findViewById(R.id.help_center_button).setOnClickListener(new SettingsLinkClickListener(this));
    frame.findViewById(R.id.report_a_problem_button).setOnClickListener(new SettingsSecondLinkClickListener(this));
    View giveFeedbackButton = frame.findViewById(R.id.give_feedback_button);
    Optional giveFeedbackOption = appSettings.getCurrentCampaign().getCarrierConfig().giveFeedbackUrl;
    // Feedback appears only when the current campaign's carrier config supplies a URL; the
    // Optional itself is handed to the listener.
    if (giveFeedbackOption.isPresent()) {
      giveFeedbackButton.setOnClickListener(new SettingsOptionClickListener(this, giveFeedbackOption));
    } else {
      giveFeedbackButton.setVisibility(View.GONE);
    }
    updateNotificationsSection(frame);

    Locale locale = localeManager.getLocale();

    // The three section titles are set to all caps, with the current locale passed in.
    IorgTextViewUtil.setAllCapsCompat((TextView) frame.findViewById(R.id.help_section_title), locale);
    IorgTextViewUtil.setAllCapsCompat((TextView) frame.findViewById(R.id.about_section_title), locale);
    IorgTextViewUtil.setAllCapsCompat((TextView) frame.findViewById(R.id.notifications_settings_section_title), locale);

    return frame;
  }

  private void updateNotificationsSection(ViewGroup container) {
    final boolean showSystemNotificationsToggle = featureFlags.isGatekeeperEnabled(IorgGatekeeper.FBSA1_SHOW_SYSTEM_NOTIFICATIONS_TOGGLE, false);
    // When the gatekeeper check is false, the whole section is hidden and its views stay unbound.
    if (!showSystemNotificationsToggle) {
      View notificationsSection = (View) Preconditions.checkNotNull(container.findViewById(R.id.notifications_section));
      notificationsSection.setVisibility(View.GONE);
    } else {
      bindNotificationsViews(container);
    }
  }

  private void bindNotificationsViews(ViewGroup container) {
    systemNotificationsToggle = Preconditions.checkNotNull((ToggleButton) container.findViewById(R.id.system_notifications_toggle));
    systemNotificationsToggle.setOnClickListener(new SystemNotificationsToggleListener(this));
    headerText = Preconditions.checkNotNull((TextView) container.findViewById(R.id.settings_system_notifications_toggle_text_header));
    stateLabel = Preconditions.checkNotNull((TextView) container.findViewById(R.id.system_notifications_state_label));
    // The toggle starts from the stored setting, and the labels are synced to it right away.
    systemNotificationsToggle.setChecked(appInfo.isSystemPushNotificationsEnabled());
    updateToggleText();
  }

  /* package */ final void updateToggleText() {
    // Both labels follow the toggle's checked state; the toggle, headerText and stateLabel must be
    // bound first, or this throws NullPointerException.
    headerText.setText(
        systemNotificationsToggle.isChecked() ? R.string.settings_system_notifications_toggle_text_header_on
            : R.string.settings_system_notifications_toggle_text_header_off);
    stateLabel.setText(
        systemNotificationsToggle.isChecked() ? R.string.settings_system_notifications_toggle_text_description_on
            : R.string.settings_system_notifications_toggle_text_description_off);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skips underline removal when the campaign supplied no legal text; aboutLegalText is set in
    // createContentView, so the view must exist by now.
    if (!Strings.isNullOrEmpty(aboutLegalText.getText().toString())) {
      IorgTextViewUtil.removeUrlUnderlines(aboutLegalText);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /* package */ void showMessage(String message) {
    // Shows the message as a toast in this fragment's context.
    IorgToastHelper.toastMessage(getContext(), message);
  }
}
