/*
 * Decides the app's locale and applies it through LocaleController. getLocale prefers the tag that
 * setLocale stored in SettingsStore, then the locale the last loaded campaign chose (kept in
 * serverLocale by onCampaignLoaded), then the JVM default. setLocale both stores the tag and
 * applies it, so the choice is kept in settings, while updateLocaleIfNeeded re-applies whatever
 * getLocale yields at that moment. The static getInstance builds one shared instance from the
 * scoped injector, and fromScope returns the bound one.
 */
package com.facebook.iorg.common;

import android.content.Context;
import android.os.Build;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.util.LocaleHelper;
import com.facebook.w.locale.LocaleController;

import java.util.Collection;
import java.util.Locale;

import javax.inject.Singleton;

/**
 * The app's locale: the one the user chose (kept in the settings), else the one the last campaign
 * chose, else the device's. LocaleController applies it and knows the supported ones.
 */
@Singleton
public class LocaleManager implements CampaignListener {
  private static volatile LocaleManager instance;
  private final SettingsStore settings;
  private final LocaleController localeController;
  /**
   * Written by the campaign callback and read by getLocale, so it is volatile; it stays null until
   * a campaign with a locales config loads.
   */
  private volatile Locale serverLocale;

  public LocaleManager(SettingsStore settings, LocaleController localeController) {
    this.settings = settings;
    this.localeController = localeController;
  }

  public static final LocaleManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (LocaleManager.class) {
        // A null guard skips construction; the finally releases a non-null guard even when
        // building the manager throws.
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector scoped = injector.getScopedInjector();
            instance = new LocaleManager(ServiceLocator.getSettings(scoped), LocaleController.getInstanceFromProvider(scoped));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final LocaleManager fromScope(Injector injector) {
    return (LocaleManager) BindingDispatcher.getBinding(ServiceIds.LOCALE_SOURCE_ID, injector);
  }

  /**
   * The locale's name in itself; only the language when the campaign lists no other locale of it.
   */
  public static String getDisplayName(Locale locale, CampaignApi campaignApi) {
    // Example: for fr_FR, when the campaign lists no other French locale, the name is "français"
    // rather than "français (France)".
    boolean languageOnly = campaignApi.isEligible() && campaignApi.getCurrentCampaign().localesConfig.isPresent()
        && campaignApi.getCurrentCampaign().getLocalesConfig().hasUniqueLanguage(locale);
    return languageOnly ? locale.getDisplayLanguage(locale) : locale.getDisplayName(locale);
  }

  public Locale getLocale() {
    // A stored user tag wins even when a later campaign names another locale.
    if (settings.getAppLocale() != null) {
      return LocaleHelper.toLocale(settings.getAppLocale());
    }
    return serverLocale != null ? serverLocale : Locale.getDefault();
  }

  /**
   * Once the user chose a locale or a campaign listed the locales, requests name the locale instead
   * of letting the server choose again, so a campaign can be asked for in another locale.
   */
  public boolean isLocaleOverridden() {
    return settings.getAppLocale() != null || !settings.getAllLocales().isEmpty();
  }

  public void setLocale(Locale locale) {
    settings.setAppLocale(LocaleHelper.toLocaleString(locale));
    localeController.applyLocale(locale);
  }

  public String getLocalizedString(LocalizedStringKey key, Locale locale) {
    return localeController.getLocalizedString(key.resId, locale);
  }

  public boolean isSdkSupported() {
    // Locale switching is allowed only on API level 17 or above.
    return Build.VERSION.SDK_INT >= 17;
  }

  public boolean isLocaleSwitchAllowed() {
    return isSdkSupported();
  }

  public Collection getSupportedLocales() {
    return localeController.getSupportedLocales();
  }

  public boolean isSupportedLocale(Locale locale) {
    return getSupportedLocales().contains(locale);
  }

  public void updateLocaleIfNeeded(Context context) {
    localeController.applyLocale(getLocale());
  }

  /**
   * The locale that the response was made for: the server's choice, else the current one.
   */
  public Locale getLocaleFromResponse(CampaignResponse response) {
    // A response without a locales config, or one whose config has no server choice, falls back to
    // the locale getLocale gives now.
    return response.localesConfig.isPresent() && response.getLocalesConfig().serverChosenLocale.isPresent()
        ? response.getLocalesConfig().serverChosenLocale.get() : getLocale();
  }

  @Override
  public void onCampaignLoaded(Locale locale, CampaignResponse campaignResponse) {
    if (campaignResponse.localesConfig.isPresent()) {
      // orNull means a config that names no locale resets serverLocale to null, so getLocale falls
      // through to the default; a response with no locales config keeps the earlier value.
      serverLocale = campaignResponse.getLocalesConfig().serverChosenLocale.orNull();
    }
  }

  @Override
  public void onCampaignFailed(Locale locale, Throwable t) {
  }
}
