/*
 * Back button handler for settings: with more than one back stack entry it steps back within the
 * activity. With one or none it navigates up to the parent activity through NavUtils.
 */
package com.facebook.iorg.app.activity;

import android.support.v4.app.NavUtils;
import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
  final IorgSettingsActivity activity;

  SettingsBackClickListener(IorgSettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public void onClick(View view) {
    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
      activity.navigateBack();
    } else {
      NavUtils.navigateUpFromSameTask(activity);
    }
  }
}
