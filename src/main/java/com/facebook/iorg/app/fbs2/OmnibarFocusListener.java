/*
 * Focus listener that logs an analytics event only when the omnibar gains focus, but calls
 * onFocusChanged on every change, whether focus is gained or lost.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

import com.facebook.iorg.common.IorgEvent;

class OmnibarFocusListener implements View.OnFocusChangeListener {

  final BaseOmnibar omnibar;

  OmnibarFocusListener(BaseOmnibar omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      omnibar.analytics.logEvent(IorgEvent.FBS2_OMNIBAR_FOCUSSED);
    }
    omnibar.onFocusChanged();
  }
}
