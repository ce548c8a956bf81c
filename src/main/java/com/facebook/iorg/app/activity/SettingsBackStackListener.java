package com.facebook.iorg.app.activity;

import android.support.v4.app.aa;

/**
 * Every back stack change is treated as moving forward.
 */
class SettingsBackStackListener implements aa {
  final IorgSettingsActivity activity;

  SettingsBackStackListener(IorgSettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public void a() {
    activity.navigateForward();
  }
}
