package com.facebook.iorg.app.fbs2;

import android.view.View;

/**
 * Click listener for the menu view's forward button
 * */
class ForwardClickListener implements View.OnClickListener {
  final MenuView menu;

  ForwardClickListener(MenuView menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    menu.getFbs2WebHost().goForward("menu");
  }
}
