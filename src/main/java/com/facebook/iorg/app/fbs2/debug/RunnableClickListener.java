/*
 * Tap handler for debug action buttons: it runs the given action, then pops the top back stack
 * entry to close the settings fragment, skipping the pop when the fragment no longer has an
 * activity.
 */
package com.facebook.iorg.app.fbs2.debug;

import android.support.v4.app.FragmentActivity;
import android.view.View;

class RunnableClickListener implements View.OnClickListener {

  final WebAppActionSettingsFragment fragment;
  final Runnable action;

  RunnableClickListener(
      WebAppActionSettingsFragment fragment,
      Runnable action) {
    this.fragment = fragment;
    this.action = action;
  }

  @Override
  public void onClick(View view) {
    action.run();

    FragmentActivity activity = fragment.getActivity();
    if (activity != null) {
      activity.getSupportFragmentManager().popBackStack();
    }
  }
}
