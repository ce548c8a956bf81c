/*
 * Refreshes the main activity's title each time its fragment back stack changes, whether by a push
 * or a pop.
 */
package com.facebook.iorg.app.activity;

import android.support.v4.app.FragmentManager;

class MainBackStackListener implements FragmentManager.OnBackStackChangedListener {
  final IorgMainActivity activity;

  MainBackStackListener(IorgMainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onBackStackChanged() {
    activity.updateTitle();
  }
}
