/*
 * Throws an unchecked exception from the click handler on purpose, so tapping the button crashes
 * the app.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

class CrashClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  CrashClickListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onClick(View v) {
    throw new RuntimeException("Crashing on purpose");
  }
}
