/*
 * Adds the typed text to the fragment's forced feature set, where duplicates collapse, then clears
 * the input and refreshes the label. Nothing is saved until Apply.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

class AddFeatureClickListener implements View.OnClickListener {
  final IorgInternalSettingsFragment fragment;

  AddFeatureClickListener(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.forcedFeatures.add(fragment.forceFeaturesInput.getText().toString());
    fragment.forceFeaturesInput.setText("");
    fragment.updateFeatureLabel();
  }
}
