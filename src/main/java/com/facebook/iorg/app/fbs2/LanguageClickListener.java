/*
 * Click listener for a language grid item that asks the selector's host to switch to the locale
 * held by the item's view holder.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

import com.facebook.common.locale.LocaleParser;
import com.facebook.iorg.app.GridItemViewHolder;

class LanguageClickListener implements View.OnClickListener {
  final Fbs2LanguageSelector selector;
  final GridItemViewHolder callbacks;

  LanguageClickListener(Fbs2LanguageSelector selector, GridItemViewHolder callbacks) {
    this.selector = selector;
    this.callbacks = callbacks;
  }

  @Override
  public void onClick(View view) {
    // With no host set, the click only logs an error and the locale stays unchanged; otherwise the
    // locale is converted to its string form before being passed on.
    if (selector.host == null) {
      selector.logger.logError("Fbs2LanguageSelector", "No action callback for changing languages.");
    } else {
      selector.host.changeLocale(LocaleParser.localeToString(callbacks.locale));
    }
  }
}
