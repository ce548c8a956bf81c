/*
 * Tap handler for the internal settings button that works as a toggle: it pops the internal
 * settings fragment when that is on top of the back stack, and otherwise adds a new one to the
 * main container.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.facebook.R;
import com.facebook.iorg.app.fragment.IorgInternalSettingsFragment;

class InternalSettingsClickListener implements View.OnClickListener {
  final DogfoodOverlay overlay;
  final FragmentManager fragmentManager;

  InternalSettingsClickListener(
      DogfoodOverlay overlay,
      FragmentManager fragmentManager) {
    this.overlay = overlay;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onClick(View view) {
    // The fragment tag and back stack name are the same string this check looks for; if they
    // differed, a second tap would add another fragment instead of closing it.
    if (!overlay.popIfTopTagMatches(fragmentManager, "internal_settings")) {
      this.fragmentManager
          .beginTransaction()
          .add(
              R.id.main_container,
              new IorgInternalSettingsFragment(),
              "internal_settings")
          .addToBackStack("internal_settings")
          .commit();
    }
  }
}
