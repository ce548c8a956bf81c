/*
 * On click, logs a fixed error message tagged with the settings fragment's name through
 * zeroSettings, for debugging.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

class DebugClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  DebugClickListener(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.zeroSettings.logError("IorgInternalSettingsFragment", "Just for debugging");
  }
}
