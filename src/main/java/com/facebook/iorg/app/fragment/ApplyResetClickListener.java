/*
 * Forwards a tap to applySettings, which saves every field and then tops up or restarts.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

class ApplyResetClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  ApplyResetClickListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.applySettings();
  }
}
