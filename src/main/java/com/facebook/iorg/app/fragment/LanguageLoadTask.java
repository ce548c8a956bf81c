/*
 * Supplier for a language change. Each get goes through fetchCampaignLanguage on the
 * ChangeLanguageFragment for the captured locale, and the future is returned untyped through
 * ResultSupplier.
 */
package com.facebook.iorg.app.fragment;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Locale;

/* package */ class LanguageLoadTask implements ResultSupplier {
  final ChangeLanguageFragment fragment;
  final Locale locale;

  /* package */ LanguageLoadTask(ChangeLanguageFragment fragment, Locale locale) {
    this.fragment = fragment;
    this.locale = locale;
  }

  @Override
  public Object get() {
    return loadLanguageFuture();
  }

  public ListenableFuture loadLanguageFuture() {
    return fragment.fetchCampaignLanguage(locale);
  }
}
