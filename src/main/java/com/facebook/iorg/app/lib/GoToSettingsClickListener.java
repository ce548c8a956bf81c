/*
 * Handles clicks on the web fragment's notice: it hides the notice and opens IorgSettingsActivity.
 */
package com.facebook.iorg.app.lib;

import android.content.Intent;
import android.view.View;

import com.facebook.intent.launch.ActivityLauncher;
import com.facebook.iorg.app.activity.IorgSettingsActivity;

class GoToSettingsClickListener implements View.OnClickListener {
  final IorgWebFragment fragment;

  GoToSettingsClickListener(IorgWebFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The notice is hidden before the settings screen opens, even if there is no activity to open
    // it.
    fragment.notificationView.setVisibility(View.GONE);
    android.support.v4.app.FragmentActivity activity = fragment.getActivity();
    // getActivity is null once the fragment is detached, and then only the notice is hidden.
    if (activity != null) {
      Intent intent = new Intent(activity, IorgSettingsActivity.class);
      // The intent is built from the activity but launched with the fragment's context.
      ActivityLauncher.launchInternalActivity(intent, fragment.getContext());
    }
  }
}
