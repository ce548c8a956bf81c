package com.facebook.iorg.app.fbs2;

import android.view.View;

/**
 * Click listener for the menu view's home button
 */
class HomeClickListener implements View.OnClickListener {
  final MenuView menu;

  HomeClickListener(MenuView menuView) {
    this.menu = menuView;
  }

  @Override
  public void onClick(View view) {
    menu.getFbs2WebHost().goHome("menu");
  }
}
