/*
 * Positions the menu vertically just as its slide animation starts, setting its top margin to the
 * bar height minus the menu's top padding. Repeat and end events do nothing.
 */
package com.facebook.iorg.app.lib;

import android.view.ViewGroup;
import android.view.animation.Animation;

class MenuSlideListener implements Animation.AnimationListener {

  final IorgMenu menu;

  MenuSlideListener(IorgMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    ViewGroup.MarginLayoutParams marginLayoutParams =
        (ViewGroup.MarginLayoutParams) menu.getLayoutParams();
    // With no action bar layout params, the row height is used as the bar height. For example,
    // rowHeight 48 and topPadding 8 give a top margin of 40.
    if (menu.actionBarLayoutParams == null) {
      marginLayoutParams.topMargin = menu.rowHeight - menu.topPadding;
    } else {
      marginLayoutParams.topMargin = menu.actionBarLayoutParams.height -
          menu.topPadding;
    }
    menu.setLayoutParams(marginLayoutParams);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }
}
