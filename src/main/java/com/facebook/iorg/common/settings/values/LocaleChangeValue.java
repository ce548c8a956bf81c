/*
 * Settings event holding the previous and the new Locale; both are stored as given, with no null
 * check.
 */
package com.facebook.iorg.common.settings.values;

import com.facebook.iorg.common.settings.SettingsValue;

import java.util.Locale;

/**
 * Represents a change from one locale to another.
 */
public class LocaleChangeValue extends SettingsValue {
  public final Locale fromLocale;
  public final Locale toLocale;

  public LocaleChangeValue(Locale fromLocale, Locale toLocale) {
    this.fromLocale = fromLocale;
    this.toLocale = toLocale;
  }
}
