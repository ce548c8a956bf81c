/*
 * Maps each key to the string resource id that LocaleManager.getLocalizedString resolves in a
 * given locale.
 */
package com.facebook.iorg.common;

import com.facebook.R;

/**
 * Strings a screen shows in a language other than the app's current one.
 */
public enum LocalizedStringKey {
  SELECT_BUTTON(R.string.iorg_select_button),
  CHANGE_LANGUAGE_TITLE(R.string.iorg_change_language_title);

  final int resId;

  LocalizedStringKey(int resId) {
    this.resId = resId;
  }
}
