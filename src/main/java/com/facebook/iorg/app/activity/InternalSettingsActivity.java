/*
 * Screen that only inflates the internal settings layout. Because hasAcceptedTerms returns false,
 * the base class never detours it to the launcher.
 */
package com.facebook.iorg.app.activity;

import android.os.Bundle;

import com.facebook.R;

/**
 * Shows the internal settings screen.
 */
public class InternalSettingsActivity extends BaseIorgActivity {
  @Override
  protected void setupContent(Bundle savedInstanceState) {
    setContentView(R.layout.iorg_internal_settings);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public boolean hasAcceptedTerms() {
    return false;
  }
}
