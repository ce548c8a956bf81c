/*
 * Shows the first-run screen: legal text from the current campaign, a continue button and a row of
 * language choices. The language row appears only when locale switching is allowed and more than
 * one locale exists. Injection runs at the start of createContentView, before setupLanguages reads
 * the locale and settings managers. The continue button gets a NuxConfirmListener with analytics
 * params, and each language cell gets a LanguageClickListener; both reach back into this
 * fragment's package fields. onResume strips link underlines from the legal text set during view
 * creation.
 */
package com.facebook.iorg.app.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.LanguageGridAdapter;
import com.facebook.iorg.app.lib.IorgTextViewUtil;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.widget.FlowLayout;
import com.google.common.base.Strings;

import java.util.HashMap;

/** First fragment displayed to the user. Contains legal info. */
@TargetApi(VERSION_CODES.GINGERBREAD)
public class NuxFragment extends ServiceBaseFragment {

  /**
   * Kept as a field because onResume reads it, which requires createContentView to have run first.
   */
  private TextView legalText;

  /* package */ LocaleManager sessionManager;
  /* package */ SettingsStore languageManager;
  /* package */ InstallIdManager userPreferences;

  @Override protected boolean requiresSignIn() {
    return true;
  }

  @Override public String getLogTag() {
    return NuxFragment.class.getSimpleName();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  /** Injects dependencies, directly or through the registry. */
  private static final void inject(Context context, NuxFragment instance) {
    if (FeatureFlags.ENABLED) {
      Injector injector = InjectorRegistry.get(context);
      injectMembers(injector, instance);
    } else {
      InjectorRegistry.inject(NuxFragment.class, instance, context);
    }
  }

  /** Display the recommended languages stored in prefs. */
  private void setupLanguages(View contentView) {
    FlowLayout recommendedLanguages =
        (FlowLayout) contentView.findViewById(R.id.nux_recommended_languages_view);

    CampaignResponse campaign = getPrefs().getCurrentCampaign();

    // Hide the language slider completely if:
    // - locale switch is not allowed
    // - there are no languages to choose between
    if (sessionManager.isLocaleSwitchAllowed() && languageManager.getAllLocales().size() > 1) {
      recommendedLanguages.setHorizontalFadingEdgeEnabled(true);
      recommendedLanguages.setFadingEdgeLength(
          getContext().getResources().getDimensionPixelSize(R.dimen.iorg_nux_scrolling_fading_edge));
      LinearLayout lastRecommendedLanguages =
          (LinearLayout) contentView.findViewById(R.id.nux_last_recommended_languages);

      // The adapter is built from the recommended and additional locales plus the current locale;
      // each item index maps to one cell view and one click listener.
      LanguageGridAdapter adapter = new LanguageGridAdapter(
          getContext(),
          campaign.getLocalesConfig().getRecommendedLocales(),
          campaign.getLocalesConfig().getAdditionalLocales(),
          sessionManager.getLocale(),
          getPrefs());

      for (int i = 0; i < adapter.getCount(); i++) {
        View view = adapter.getView(i, R.layout.iorg_language_list_item);

        // Always keep the tail portion of the list in a fixed location
        if (i+2 - adapter.getCount() >= 0) {
          // With 5 items, i = 3 and 4 give i + 2 - 5 >= 0, so the last two cells go into the fixed
          // trailing layout. Cells 0 to 2 are inserted into the flowing layout at their own index.
          lastRecommendedLanguages.addView(view);
        } else {
          recommendedLanguages.addView(view, i);
        }

        // The listener stores the index, not the view, and asks the adapter for that position's
        // holder when tapped.
        view.setOnClickListener(new LanguageClickListener(this, adapter, i));
      }
    } else {
      // When switching is disallowed or there is at most one locale, the whole row is hidden and
      // no listeners are attached.
      recommendedLanguages.setVisibility(View.GONE);
    }
  }

  /** Injects dependencies into this fragment. */
  public static final void injectMembers(Injector injector, NuxFragment instance) {
    instance.sessionManager = LocaleManager.fromScope(injector);
    instance.languageManager = ServiceLocator.getSettings(injector);
    instance.userPreferences = InstallIdManager.fromScope(injector);
  }

  @Override
  public String getTitle() {
    return getResources().getString(R.string.iorg_app_name);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedState) {
    inject(getContext(), this);

    View mainView = inflater.inflate(R.layout.iorg_nux, root, false);

    // Setup the legal text area.
    legalText = (TextView) mainView.findViewById(R.id.legal);
    CampaignResponse campaign = getPrefs().getCurrentCampaign();
    String text = campaign.getLocalizedStrings().getNuxText();
    IorgTextViewUtil.setHtmlText(legalText, text);

    TextView continueButton = (TextView) mainView.findViewById(R.id.continue_button);
    // The layout's default label is replaced only when the campaign supplies custom continue text.
    if (campaign.getLocalizedStrings().customizedNuxContinueText.isPresent()) {
      continueButton.setText(campaign.getLocalizedStrings().customizedNuxContinueText.get());
    }
    // user_id is added only when analytics reports a user id; the map is logged with the
    // confirmation event.
    HashMap params = new HashMap<>();
    Integer userId = analytics.getUserId();
    if (userId != null) {
      params.put("user_id", Integer.toString(userId));
    }
    continueButton.setOnClickListener(new NuxConfirmListener(this, params));

    // This runs after injection at the top of this method, since setupLanguages reads
    // sessionManager and languageManager.
    setupLanguages(mainView);


    ScrollView nuxScrollView = (ScrollView)mainView.findViewById(R.id.nux_legal_scrollview);
    // The fading edge is set only when the layout contains this scroll view.
    if (nuxScrollView != null) {
      nuxScrollView.setVerticalFadingEdgeEnabled(true);
      nuxScrollView.setFadingEdgeLength(
          getContext().getResources().getDimensionPixelSize(R.dimen.iorg_nux_scrolling_fading_edge));
    }
    return mainView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Remove the link underlines when the legal text is not empty.
    String text = legalText.getText().toString();
    if (!Strings.isNullOrEmpty(text)) {
      IorgTextViewUtil.removeUrlUnderlines(legalText);
    }
  }
}
