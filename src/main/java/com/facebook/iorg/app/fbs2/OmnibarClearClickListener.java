/*
 * Clear button handler: it logs an omnibar-cleared analytics event, then empties the edit text of
 * the given Fbs2OmnibarWithMenu.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

import com.facebook.iorg.common.IorgEvent;

class OmnibarClearClickListener implements View.OnClickListener {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarClearClickListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onClick(View v) {
    omnibar.analytics.logEvent(IorgEvent.FBS2_OMNIBAR_CLEARED);
    omnibar.editText.setText("");
  }
}
