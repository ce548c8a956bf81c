/*
 * Select-button handler that starts a language change to the highlighted item's locale. It does
 * nothing when no item is selected, e.g. when no listed locale matched the current one.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

/* package */ class SelectLanguageClickListener implements View.OnClickListener {
  final ChangeLanguageFragment fragment;

  /* package */ SelectLanguageClickListener(ChangeLanguageFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.selectedLanguage != null) {
      fragment.changeLanguage(fragment.selectedLanguage.getLocale());
    }
  }
}
