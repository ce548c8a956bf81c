/*
 * Calls the omnibar's onFocusChanged after every edit, whether typed or set in code; the before
 * and during callbacks do nothing.
 */
package com.facebook.iorg.app.fbs2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the omnibar's icons and action button as the text changes.
 */
class OmnibarTextWatcher implements TextWatcher {
  final BaseOmnibar omnibar;

  OmnibarTextWatcher(BaseOmnibar omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    omnibar.onFocusChanged();
  }
}
