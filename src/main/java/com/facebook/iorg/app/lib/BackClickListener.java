/*
 * On click, steps the menu's web view back one entry when the view exists and can go back. It then
 * reports BACK to the context, which must be a MenuActionHandler, whether or not a step happened.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class BackClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  BackClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View view) {
    if (menu.webView != null && menu.webView.canGoBack()) {
      menu.webView.goBack();
    }
    ((MenuActionHandler) context).handleAction(MenuAction.BACK);
  }
}
