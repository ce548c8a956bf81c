package com.facebook.iorg.app.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.iorg.app.activity.IorgMainActivity;
import com.facebook.iorg.common.IorgEvent;

import java.util.HashMap;

/** Listener for clicks on the NUX confirm button. */
/* package */ class NuxConfirmListener implements android.view.View.OnClickListener {

  final NuxFragment fragment;
  final HashMap params;

  /* package */ NuxConfirmListener(NuxFragment fragment, HashMap params) {
    this.fragment = fragment;
    this.params = params;
  }

  @Override
  public void onClick(View v) {
    // The acceptance is recorded before anything is logged or the activity switches, so the
    // main screen starts with it in place.
    fragment.languageManager.setAcceptedTos();

    fragment.userPreferences.resetInstallId();

    fragment.analytics.logEventWithParams(IorgEvent.NUX_CONFIRMED, params);

    // Start the main screen and shut down ourselves.
    Intent startActivity = new Intent(fragment.getContext(), IorgMainActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    fragment.startActivity(startActivity);
    FragmentActivity goodbye = fragment.getActivity();
    // getActivity() can be null if the fragment was detached before the click arrived.
    if (goodbye != null) {
      // Turn off exit animation
      goodbye.overridePendingTransition(0, 0);
      goodbye.finish();
    }
  }

}
