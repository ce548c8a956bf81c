/*
 * Click handler whose only action is to ask the launcher to open its legacy screen.
 */
package com.facebook.iorg.app.activity;

import android.view.View;

class LauncherClickListener implements View.OnClickListener {
  final IorgLauncherActivity launcher;

  LauncherClickListener(IorgLauncherActivity launcherActivity) {
    launcher = launcherActivity;
  }

  @Override
  public void onClick(View v) {
    launcher.openLegacyScreen();
  }
}
