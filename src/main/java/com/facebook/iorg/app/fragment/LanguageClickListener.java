/*
 * Handles a tap on one language cell of the NUX screen. It fetches the cell's view holder by index
 * and returns early when that locale is already the session's locale. Otherwise it logs an
 * analytics event and hands a language change fragment to the NuxFragment's listener.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

import com.facebook.iorg.app.GridItemViewHolder;
import com.facebook.iorg.app.LanguageGridAdapter;
import com.facebook.iorg.common.IorgEvent;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

/** A listener that opens the language change screen for the clicked language,
 * unless it is already the current one.
 */
/* package */ class LanguageClickListener implements android.view.View.OnClickListener {

  final NuxFragment fragment;
  final LanguageGridAdapter languageAdapter;
  final int languageIndex;

  /* package */ LanguageClickListener(NuxFragment fragment, LanguageGridAdapter languageAdapter,
      int languageIndex) {
    this.fragment = fragment;
    this.languageAdapter = languageAdapter;
    this.languageIndex = languageIndex;
  }

  @Override
  public void onClick(View v) {

    GridItemViewHolder holder = languageAdapter.getViewHolder(languageIndex);
    // A null locale is never compared, so it falls through and still opens the change screen.
    if (holder.locale != null &&
        Preconditions.checkNotNull(holder.locale).equals(fragment.sessionManager.getLocale())) {
      return; // Locale is the same, not going to change.
    }

    // A null locale logs entry to the language screen and a set locale logs a language change;
    // both mark the origin as NUX.
    if (holder.locale == null) {
      fragment.analytics.logEventWithParams(IorgEvent.USER_ENTERED_CHANGED_LANGUAGE_SCREEN,
          ImmutableMap.of("origin", "NUX"));
    } else {
      fragment.analytics.logEventWithParams(IorgEvent.USER_CHANGED_LANGUAGE,
          ImmutableMap.of("origin", "NUX"));
    }

    ChangeLanguageFragment newFragment = ChangeLanguageFragment.newInstance(holder.locale);
    Preconditions.checkNotNull(fragment.listener).onFragmentSelected(newFragment);
  }
}
