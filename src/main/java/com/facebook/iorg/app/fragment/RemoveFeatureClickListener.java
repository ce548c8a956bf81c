/*
 * Removes the exact typed text from the forced feature set, doing nothing if absent, then clears
 * the input and refreshes the label. Saving waits for Apply.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

class RemoveFeatureClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  RemoveFeatureClickListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.forcedFeatures.remove(fragment.forceFeaturesInput.getText().toString());
    fragment.forceFeaturesInput.setText("");
    fragment.updateFeatureLabel();
  }
}
