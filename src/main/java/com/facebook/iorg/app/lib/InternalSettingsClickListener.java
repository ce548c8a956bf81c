/*
 * On click, casts the stored context to MenuActionHandler and reports INTERNAL_SETTINGS. A context
 * without that interface makes the cast throw.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class InternalSettingsClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  InternalSettingsClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    ((MenuActionHandler) context).handleAction(MenuAction.INTERNAL_SETTINGS);
  }

}
