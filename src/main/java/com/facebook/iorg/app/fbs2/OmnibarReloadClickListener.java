/*
 * Click handler that toggles the web host's menu through the omnibar; getFbs2WebHost throws if no
 * host is set.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class OmnibarReloadClickListener implements View.OnClickListener {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarReloadClickListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onClick(View v) {
    omnibar.getFbs2WebHost().toggleMenu();
  }
}
