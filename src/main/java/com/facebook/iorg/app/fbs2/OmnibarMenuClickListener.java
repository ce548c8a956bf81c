/*
 * Menu button handler: it toggles the menu through the omnibar's web host, and getFbs2WebHost
 * throws if no host has been set.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

/**
 * Opens the web host's menu.
 */
class OmnibarMenuClickListener implements View.OnClickListener {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarMenuClickListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public void onClick(View view) {
    omnibar.getFbs2WebHost().toggleMenu();
  }
}
