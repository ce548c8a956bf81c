/*
 * Lists the locales the settings store offers, lets the user pick one, and switches the app's
 * locale. A tap updates the check marks and labels through LanguageItemClickListener and
 * refreshLabels. The select button calls changeLanguage, which finishes at once when the locale is
 * unchanged. Otherwise it hands a LanguageLoadTask and LanguageChangeCallback pair to
 * ConnectivityFragment and opens that screen. When the new locale's campaign arrives,
 * applyLocaleChange drops the old campaign, stores the new locale and restarts the activity.
 * Injection must run before the list is built, and the active flag gates late async results.
 */
package com.facebook.iorg.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.facebook.R;
import com.facebook.di.FeatureFlags;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.BaseIorgActivity;
import com.facebook.iorg.app.lib.AdapterItem;
import com.facebook.iorg.app.lib.LanguageItem;
import com.facebook.iorg.app.lib.LanguageItemFactory;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.app.lib.ServicesAdapter;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.LocalizedStringKey;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.campaignapi.CampaignEligibility;
import com.facebook.iorg.common.util.LocaleHelper;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Locale;

public class ChangeLanguageFragment extends ServiceBaseFragment {
  LanguageItemFactory languageOptionFactory;
  private SettingsStore appInfo;
  /**
   * Set by loadLanguages to the item matching the current locale and by item clicks; stays null
   * when no listed locale matched.
   */
  LanguageItem selectedLanguage;
  /**
   * Set false in onDestroy; checked by async callbacks so they do nothing on a removed fragment.
   */
  volatile boolean active;
  /**
   * Argument key for the language tag to switch to when the view is created, or null for no
   * automatic switch.
   */
  private static final String CHANGE_LOCALE_TAG_CONTENT = "CHANGE_LOCALE_TAG_CONTENT";
  private BaseIorgActivity activity;
  private String changeLanguageTitle;
  private List<AdapterItem> languages;
  private Button selectButton;
  ServicesAdapter languageAdapter;

  /**
   * Fills the injected fields either through injectMe with the registry's injector or through the
   * registry's own injection, chosen by FeatureFlags.ENABLED.
   */
  private static final void staticInjectMe(Context context, ChangeLanguageFragment fragment) {
    if (FeatureFlags.ENABLED) {
      injectMe(InjectorRegistry.get(context), fragment);
    } else {
      InjectorRegistry.inject(ChangeLanguageFragment.class, fragment, context);
    }
  }

  public static final void injectMe(Injector injector, ChangeLanguageFragment fragment) {
    fragment.languageOptionFactory = LanguageItem.getFactory(injector);
    fragment.appInfo = ServiceLocator.getSettings(injector);
  }

  @Override
  protected boolean requiresSignIn() {
    return true;
  }

  @Override
  public String getLogTag() {
    return ChangeLanguageFragment.class.getSimpleName();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // applyLocaleChange restarts through this activity, so any other host is rejected with a
    // RuntimeException.
    if (context instanceof BaseIorgActivity) {
      this.activity = (BaseIorgActivity)context;
    } else {
      throw new RuntimeException(
          "IorgAppChangeLanguageFragment can not be attached to a non IorgFragmentActivity");
    }
  }

  public static ChangeLanguageFragment newDefaultInstance() {
    return newInstance(null);
  }

  public static ChangeLanguageFragment newInstance(Locale locale) {
    ChangeLanguageFragment fragment = new ChangeLanguageFragment();
    Bundle bundle = new Bundle();
    // A null locale stores a null tag, which createContentView reads as no change requested.
    bundle.putString(CHANGE_LOCALE_TAG_CONTENT,
        locale != null ? LocaleHelper.toLanguageTag(locale) : null);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public String getTitle() {
    // Until refreshLabels runs, the title falls back to the resource string; after a pick it is in
    // the picked locale.
    return changeLanguageTitle != null ?
        changeLanguageTitle :
        getString(R.string.iorg_change_language_title);
  }

  public void changeLanguage(Locale locale) {
    Locale currentLocale = getCampaignStore().getLocale();
    // Picking the locale already in use skips the fetch: applyLocaleChange then sees equal
    // locales, skips the campaign removal and restart, and only checks eligibility and navigates
    // back.
    if (currentLocale.equals(locale)) {
      applyLocaleChange(locale, currentLocale);
    } else {
      analytics.logEventWithParams(IorgEvent.USER_CHANGED_LANGUAGE,
          ImmutableMap.of("origin", "language_screen",
              "previous_locale", LocaleHelper.toLanguageTag(currentLocale),
              "new_locale", LocaleHelper.toLanguageTag(locale)));
      // The pair handed to ConnectivityFragment couples the fetch of the new locale's campaign
      // with the callback that applies the change when that fetch succeeds.
      ConnectivityFragment.setSharedSource(new CallbackPair(
          new LanguageLoadTask(this, locale),
          new LanguageChangeCallback(this, locale, currentLocale)));
      // The listener must already be set, or checkNotNull throws before the loading screen opens.
      Preconditions.checkNotNull(listener)
          .onFragmentSelected(ConnectivityFragment.newInstance(getTitle(), R.layout.iorg_loading_languages));
    }
  }

  /* package */ ListenableFuture fetchCampaignLanguage(Locale locale) {
    return getPrefs().getCampaignFuture(locale);
  }

  @Override
  public View createContentView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Injection comes first because loadLanguages below uses languageOptionFactory and appInfo.
    staticInjectMe(getContext(), this);
    ViewGroup content = (ViewGroup) inflater.inflate(R.layout.iorg_change_language, null);
    // Set here and cleared in onDestroy, so pending results act only while the fragment is kept.
    active = true;

    languageAdapter = new ServicesAdapter(getContext());
    ListView languagesView = (ListView) content.findViewById(R.id.languages_list);
    languagesView.setAdapter(languageAdapter);
    languagesView.setOnItemClickListener(new LanguageItemClickListener(this));

    getPrefs().getCurrentCampaign();
    languages = Lists.newArrayList();
    // The list is filled, and selectedLanguage set, before the adapter receives it.
    loadLanguages(appInfo.getAllLocales());
    languageAdapter.setItems(languages);

    selectButton = (Button) content.findViewById(R.id.select_language);
    selectButton.setOnClickListener(new SelectLanguageClickListener(this));

    // getArguments is set only by the factory methods; a tag is present only when newInstance got
    // a locale, so newDefaultInstance starts no change.
    String languageTag = getArguments().getString(CHANGE_LOCALE_TAG_CONTENT);
    if (languageTag != null) {
      changeLanguage(LocaleHelper.fromLanguageTag(languageTag));
    }
    return content;
  }

  /* package */ final void refreshLabels() {
    // Throws if nothing is selected; item clicks always set a selection before calling here.
    Locale selectedLocale = Preconditions.checkNotNull(selectedLanguage).getLocale();
    // Both labels are shown in the picked locale before any change is applied, e.g. picking a
    // second locale shows its own select text.
    selectButton.setText(getCampaignStore().getLocalizedString(
        LocalizedStringKey.SELECT_BUTTON,
        selectedLocale));
    changeLanguageTitle = getCampaignStore().getLocalizedString(
        LocalizedStringKey.CHANGE_LANGUAGE_TITLE,
        selectedLocale);
    // navigateForward runs on every pick, after the labels change.
    Preconditions.checkNotNull(listener).navigateForward();
  }

  private void loadLanguages(List<String> languageTags) {
    Locale currentLocale = getCampaignStore().getLocale();
    // If several tags map to the current locale, each is checked but the last becomes
    // selectedLanguage; if none matches, selectedLanguage keeps its prior value.
    for (String languageTag : languageTags) {
      Locale locale = LocaleHelper.toLocale(languageTag);
      LanguageItem languageItem = languageOptionFactory.createLanguageItem(locale);
      languages.add(languageItem);
      if (locale.equals(currentLocale)) {
        selectedLanguage = languageItem;
        languageItem.setChecked(true);
      }
    }
  }

  /* package */ void applyLocaleChange(Locale newLocale, Locale previousLocale) {
    // Results that come back after onDestroy are ignored.
    if (active) {
      // On a real switch the old locale's campaign is removed before the new locale is stored,
      // then the activity restarts.
      if (!previousLocale.equals(newLocale)) {
        getPrefs().removeCampaign(previousLocale);
        getCampaignStore().setLocale(newLocale);
        Preconditions.checkNotNull(activity).restartActivity();
      }
      // Whether or not the locale changed, a current campaign that is no longer ELIGIBLE ends in a
      // RuntimeException instead of navigating back.
      if (getPrefs().getCurrentCampaign().eligibility != CampaignEligibility.ELIGIBLE) {
        throw new RuntimeException("not eligible anymore");
      }
      Preconditions.checkNotNull(listener).navigateBack();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    active = false;
  }
}
