/*
 * Title bar click handler that toggles the data mode through the title bar's web host.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class TitleBarBackClickListener implements View.OnClickListener {

  final Fbs2TitleBar titleBar;

  TitleBarBackClickListener(Fbs2TitleBar titleBar) {
    this.titleBar = titleBar;
  }

  @Override
  public void onClick(View view) {
    titleBar.getFbs2WebHost().toggleDataMode();
  }
}
