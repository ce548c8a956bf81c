/*
 * Tap handler for the web app action button that toggles the settings fragment: a tap pops it when
 * its tag is on top of the back stack, and otherwise adds a new one to the main container. The
 * fragment and its back stack entry share the name "web_app_action_settings", which is the name
 * the pop check looks for.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.facebook.R;

class WebAppActionClickListener implements View.OnClickListener {
  final DogfoodOverlay overlay;
  final FragmentManager fragmentManager;

  WebAppActionClickListener(
      DogfoodOverlay overlay,
      FragmentManager fragmentManager) {
    this.overlay = overlay;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public void onClick(View view) {
    if (!overlay.popIfTopTagMatches(fragmentManager, "web_app_action_settings")) {
      this.fragmentManager
          .beginTransaction()
          .add(
              R.id.main_container,
              new WebAppActionSettingsFragment(),
              "web_app_action_settings")
          .addToBackStack("web_app_action_settings")
          .commit();
    }
  }
}
