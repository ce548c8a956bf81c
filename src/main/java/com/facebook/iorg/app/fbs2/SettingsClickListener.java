package com.facebook.iorg.app.fbs2;

import android.view.View;

/**
 * Click listener for the menu view's settings button
 * */
class SettingsClickListener implements View.OnClickListener {
  final MenuView menu;

  SettingsClickListener(MenuView menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    menu.getFbs2WebHost().openSettings("menu");
  }
}
