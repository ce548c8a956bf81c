/*
 * Popup menu dismiss listener that refreshes the mode UI and logs a menu-hide analytics event.
 */
package com.facebook.iorg.app.fbs2;

import android.widget.PopupWindow;

import com.facebook.iorg.common.IorgEvent;

class MenuDismissListener implements PopupWindow.OnDismissListener {
  final Fbs2MainActivity activity;

  MenuDismissListener(Fbs2MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    activity.refreshModeUi();
    activity.analytics.logEvent(IorgEvent.FBS2_MENU_HIDE);
  }
}
