/*
 * Search icon handler: it trims and normalizes the omnibar text, then loads the result on the web
 * host tagged with the source "search_icon".
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class OmnibarSearchClickListener implements View.OnClickListener {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarSearchClickListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onClick(View v) {
    String url = omnibar.normalizeInput(omnibar.editText.getText().toString().trim());
    omnibar.getFbs2WebHost().loadUrl(url, "search_icon");
  }
}
