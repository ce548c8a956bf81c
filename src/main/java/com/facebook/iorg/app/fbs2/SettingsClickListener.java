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

  /**
   * Despite the name, this opens feedback from the menu.
   */
  @Override
  public void onClick(View view) {
    menu.getFbs2WebHost().openFeedback("menu");
  }
}
