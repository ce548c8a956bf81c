/*
 * Logs entry to the language change screen with a settings origin, then hands a default language
 * change fragment to the settings fragment's listener. checkNotNull throws if that listener is
 * unset.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

import com.facebook.iorg.common.IorgEvent;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

/** Opens the language change screen from the settings screen. */
/* package */ class SettingsLanguageClickListener implements android.view.View.OnClickListener {

  final SettingsFragment fragment;

  /* package */ SettingsLanguageClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.analytics.logEventWithParams(IorgEvent.USER_ENTERED_CHANGED_LANGUAGE_SCREEN,
        ImmutableMap.of("origin", "settings_screen"));
    Preconditions.checkNotNull(fragment.listener)
        .onFragmentSelected(ChangeLanguageFragment.newDefaultInstance());
  }
}
