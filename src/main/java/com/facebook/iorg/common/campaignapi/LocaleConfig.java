package com.facebook.iorg.common.campaignapi;

import com.facebook.common.locale.LocaleParser;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.util.LocaleHelper;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultiset;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Information about a campaign's supported locales provided by a server.
 *
 * This model class represents several related pieces of information, which are closely
 * intertwined with one another.  We treat it logically as a single unit to ensure
 * internal consistency, as well as consistency with other pieces of the response data.
 */
public class LocaleConfig {
  public final Optional<Locale> serverChosenLocale;
  /**
   * Locales that the client supports and the server recommends to the user.
   */
  private final ImmutableList<Locale> recommendedLocales;
  /*
   * Other locales the client supports, but weren't recommended by the server for a particular
   * campaign.
   */
  private final ImmutableList<Locale> additionalLocales;
  /**
   * Number of supported locales per language code across both the recommended and additional
   * lists.
   */
  private final ImmutableMultiset<String> languageCounts;

  private LocaleConfig(
      Optional<Locale> serverChosenLocale,
      ImmutableList<Locale> recommendedLocales,
      ImmutableList<Locale> additionalLocales,
      ImmutableMultiset<String> languageCounts) {
    this.serverChosenLocale = serverChosenLocale;
    this.recommendedLocales = recommendedLocales;
    this.additionalLocales = additionalLocales;
    this.languageCounts = languageCounts;
  }

  /**
   * @param localeManager Used to skip locales the client doesn't support
   */
  public static LocaleConfig fromJson(
      JSONObject service,
      LocaleManager localeManager) {
    // The locale chosen by the server, if any.
    String localeString = service.optString("server_chosen_locale", null);
    // Absent when the key is missing; unlike the locale lists, this locale is not checked against
    // client support.
    final Optional<Locale> serverChosenLocale = Optional.fromNullable(
        localeString != null
            ? LocaleHelper.toLocale(localeString)
            : null);

    // One builder is shared by both parseLocales calls so the counts span both lists.
    ImmutableMultiset.Builder<String> languageCountsBuilder = ImmutableMultiset.builder();

    ImmutableList<Locale> recommendedLocales = parseLocales(
        service,
        localeManager,
        "recommended_locales",
        languageCountsBuilder);
    ImmutableList<Locale> additionalLocales = parseLocales(
        service,
        localeManager,
        "additional_supported_locales",
        languageCountsBuilder);
    ImmutableMultiset<String> languageCounts = languageCountsBuilder.build();

    return new LocaleConfig(
        serverChosenLocale,
        recommendedLocales,
        additionalLocales,
        languageCounts);
  }

  /**
   * Unreadable array entries become empty strings through optString and are then parsed like any
   * other entry.
   */
  private static ImmutableList<Locale> parseLocales(
      JSONObject service,
      LocaleManager localeManager,
      String name,
      ImmutableMultiset.Builder<String> languageCountsBuilder) {
    ImmutableList.Builder<Locale> builder = ImmutableList.builder();
    JSONArray jsonArray = service.optJSONArray(name);
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        // Order of the JSON array is preserved for supported locales.
        Locale locale = LocaleHelper.toLocale(jsonArray.optString(i));

        // Skip locales the client doesn't support.
        if (localeManager.isSupportedLocale(locale)) {
          builder.add(locale);
          // Keep per-language counts for hasUniqueLanguage.
          languageCountsBuilder.add(locale.getLanguage());
        }
      }
    }
    return builder.build();
  }

  public ImmutableList<Locale> getRecommendedLocales() {
    return recommendedLocales;
  }

  /**
   * A language counted once or not at all is unique; e.g. en_US and en_GB both listed give "en" a
   * count of 2, so false.
   */
  public boolean hasUniqueLanguage(Locale locale) {
    // True if at most one listed locale has this locale's language.
    return languageCounts.count(locale.getLanguage()) <= 1;
  }

  public ImmutableList<Locale> getAdditionalLocales() {
    return additionalLocales;
  }

  /**
   * Recommended names come first, then additional ones; duplicates across the two lists are not
   * removed.
   */
  public List<String> getAllLocaleNames() {
    List<Locale> locales = new ArrayList<>(recommendedLocales);
    locales.addAll(additionalLocales);

    List<String> localeNames = new ArrayList<>();
    for (int i = 0; i < locales.size(); ++i) {
      localeNames.add(LocaleHelper.toLocaleString(locales.get(i)));
    }

    return localeNames;
  }
}
