/*
 * On click, steps the menu's web view forward one entry when the view exists and can go forward.
 * It then reports FORWARD to the context, which must be a MenuActionHandler, whether or not a step
 * happened.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class ForwardClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  ForwardClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    if (menu.webView != null && menu.webView.canGoForward()) {
      menu.webView.goForward();
    }
    ((MenuActionHandler) context).handleAction(MenuAction.FORWARD);
  }
}
