/*
 * On click, reloads the menu's web view when it exists. It then reports REFRESH to the context,
 * which must implement MenuActionHandler.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class RefreshClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  RefreshClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    if (menu.webView != null) {
      menu.webView.reload();
    }
    ((MenuActionHandler) context).handleAction(MenuAction.REFRESH);
  }
}
