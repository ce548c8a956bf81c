/*
 * Upper-cases a text view's content after each edit, using the given locale.
 */
package com.facebook.iorg.app.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.Locale;

/**
 * Keeps a text view's text upper-cased after each change.
 */
class UppercaseTextWatcher implements TextWatcher {
  private final TextView textView;
  /**
   * The locale decides the casing; in Turkish, for example, "i" becomes "İ" rather than "I".
   */
  private final Locale locale;

  UppercaseTextWatcher(TextView textView, Locale locale) {
    this.textView = textView;
    this.locale = locale;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Only sets the text when it changes, so the change this makes does not recurse.
    if (!s.toString().equals(s.toString().toUpperCase(locale))) {
      IorgTextViewUtil.setUppercaseText(textView, locale);
    }
  }
}
