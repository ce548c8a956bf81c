package com.facebook.iorg.app.activity;

import android.support.v4.app.aa;

/**
 * Updates the title on every back stack change.
 */
class MainBackStackListener implements aa {
  final IorgMainActivity activity;

  MainBackStackListener(IorgMainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void a() {
    activity.updateTitle();
  }
}
