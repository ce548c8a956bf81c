/*
 * On click, casts the stored context to MenuActionHandler and passes it ADD_SERVICES. If the
 * context does not implement that interface, the cast throws ClassCastException.
 */
package com.facebook.iorg.app.lib;

import android.content.Context;
import android.view.View;

class AddServicesClickListener implements View.OnClickListener {

  final IorgMenu menu;
  final Context context;

  AddServicesClickListener(IorgMenu menu, Context context) {
    this.menu = menu;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    ((MenuActionHandler) context).handleAction(MenuAction.ADD_SERVICES);
  }
}
