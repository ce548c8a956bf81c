/*
 * Writes the debug UX switch to the fragment's settings on every change, without waiting for
 * Apply. The stored value always equals isChecked.
 */
package com.facebook.iorg.app.fragment;

import android.widget.CompoundButton;

class DebugUxToggleListener implements CompoundButton.OnCheckedChangeListener {
  final IorgInternalSettingsFragment fragment;

  DebugUxToggleListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      fragment.settings.setDebugUxEnabled(true);
    } else {
      fragment.settings.setDebugUxEnabled(false);
    }
  }
}
