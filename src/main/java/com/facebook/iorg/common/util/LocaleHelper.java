/*
 * Thin wrappers: the underscore form goes through LocaleParser and the hyphen form through the
 * JDK's BCP 47 methods, so fromLanguageTag("pt-BR") gives language pt and country BR.
 */
package com.facebook.iorg.common.util;

import com.facebook.common.locale.LocaleParser;

import java.util.Locale;

/**
 * Locale to and from its string ("pt_BR") and its language tag ("pt-BR").
 */
public final class LocaleHelper {
  private LocaleHelper() {}

  public static Locale toLocale(String localeString) {
    return LocaleParser.parse(localeString);
  }

  public static String toLocaleString(Locale locale) {
    return LocaleParser.localeToString(locale);
  }

  public static String toLanguageTag(Locale locale) {
    return locale.toLanguageTag();
  }

  public static Locale fromLanguageTag(String languageTag) {
    return Locale.forLanguageTag(languageTag);
  }
}
