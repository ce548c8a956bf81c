/*
 * Callback for a language-change fetch. On success it applies the captured locale switch on the
 * ChangeLanguageFragment and ignores the response itself. On failure it does nothing, since
 * FailureRunnable already shows the error.
 */
package com.facebook.iorg.app.fragment;

import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.google.common.util.concurrent.FutureCallback;

import java.util.Locale;

/* package */ class LanguageChangeCallback implements FutureCallback<CampaignResponse> {
  final Locale newLocale;
  final ChangeLanguageFragment fragment;
  final Locale previousLocale;

  /* package */ LanguageChangeCallback(ChangeLanguageFragment fragment, Locale newLocale, Locale previousLocale) {
    this.fragment = fragment;
    this.newLocale = newLocale;
    this.previousLocale = previousLocale;
  }

  @Override
  public void onSuccess(CampaignResponse response) {
    fragment.applyLocaleChange(newLocale, previousLocale);
  }

  @Override
  public void onFailure(Throwable t) {}
}
