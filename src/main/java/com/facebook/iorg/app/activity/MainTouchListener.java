package com.facebook.iorg.app.activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {
  final IorgMainActivity activity;

  MainTouchListener(IorgMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only ACTION_DOWN closes the menu; returning true consumes every touch event.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Close the side menu whenever the user touches the contents area.
        activity.closeMenu();
        break;
      default: break;
    }
    return true;
  }
}
