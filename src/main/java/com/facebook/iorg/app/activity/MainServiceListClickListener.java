/*
 * On click, pops only the top entry off the main activity's back stack, because the name is null
 * and the flags are 0, then logs SERVICE_LIST_FROM_WEBVIEW.
 */
package com.facebook.iorg.app.activity;

import android.view.View;

import com.facebook.iorg.common.IorgEvent;

class MainServiceListClickListener implements View.OnClickListener {
  final IorgMainActivity activity;

  MainServiceListClickListener(IorgMainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void onClick(View view) {
    activity.getSupportFragmentManager().popBackStack(null, 0);
    activity.eventLogger.logEvent(IorgEvent.SERVICE_LIST_FROM_WEBVIEW);
  }
}
