/*
 * Long-press handler that flips the overlay's debug message view between visible and gone; until
 * attachOverlay has set debugMessage it returns false, leaving the long press unconsumed.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.view.View;

class DebugMessageToggleListener implements View.OnLongClickListener {
  final DogfoodOverlay overlay;

  DebugMessageToggleListener(DogfoodOverlay overlay) {
    this.overlay = overlay;
  }

  @Override
  public boolean onLongClick(View view) {
    if (overlay.debugMessage == null) {
      return false;
    }

    if (overlay.debugMessage.getVisibility() == View.VISIBLE) {
      overlay.debugMessage.setVisibility(View.GONE);
    } else {
      overlay.debugMessage.setVisibility(View.VISIBLE);
    }

    return true;
  }
}
