/*
 * On click, casts the stored context to MenuActionHandler and reports TOGGLE_BOOKMARK. A context
 * without that interface makes the cast throw.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class ToggleBookmarkClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  ToggleBookmarkClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    ((MenuActionHandler) context).handleAction(MenuAction.TOGGLE_BOOKMARK);
  }
}
