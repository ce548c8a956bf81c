/*
 * Calls the settings activity's navigateForward on every back stack change, so that method runs
 * after both pushes and pops.
 */
package com.facebook.iorg.app.activity;

import android.support.v4.app.FragmentManager;

class SettingsBackStackListener implements FragmentManager.OnBackStackChangedListener {
  final IorgSettingsActivity activity;

  SettingsBackStackListener(IorgSettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public void onBackStackChanged() {
    activity.navigateForward();
  }
}
