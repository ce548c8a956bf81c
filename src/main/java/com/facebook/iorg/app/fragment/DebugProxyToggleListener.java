/*
 * Saves the debug proxy switch to the fragment's settings on every change, without waiting for
 * Apply, and shows a short toast. Turning it on names the address from DebugProxySelector; turning
 * it off reports the proxy removed.
 */
package com.facebook.iorg.app.fragment;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.facebook.iorg.app.fbs2.debug.DebugProxySelector;

class DebugProxyToggleListener implements CompoundButton.OnCheckedChangeListener {
  final IorgInternalSettingsFragment fragment;

  DebugProxyToggleListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      fragment.settings.setGenymotionDebugProxyEnabled(true);
      Toast.makeText(fragment.getContext(),
          "Setting fbs2 debug proxy to " + DebugProxySelector.getProxyAddress(),
          Toast.LENGTH_SHORT).show();
    } else {
      fragment.settings.setGenymotionDebugProxyEnabled(false);
      Toast.makeText(fragment.getContext(), "Removing fbs2 debug proxy", Toast.LENGTH_SHORT).show();
    }
  }
}
