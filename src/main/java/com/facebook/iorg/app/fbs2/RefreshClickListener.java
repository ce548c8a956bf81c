package com.facebook.iorg.app.fbs2;

import android.view.View;

/**
 * Click listener for the menu view's refresh button
 * */
class RefreshClickListener implements View.OnClickListener {
  final MenuView menu;

  RefreshClickListener(MenuView menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    menu.getFbs2WebHost().reload("menu");
  }
}
