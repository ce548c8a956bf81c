/*
 * Runnable that shows a full-screen phone step: an InsertPhoneView when the URL is empty,
 * otherwise the activity's accepted-phone handling.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.iorg.common.config.PlanMode;

class ShowPageOrEmptyTask implements Runnable {
  final Fbs2MainActivity activity;
  final String url;

  ShowPageOrEmptyTask(Fbs2MainActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run() {
    // The container is created, themed and added only once; the web content is hidden while it is
    // shown.
    if (!activity.isFullScreenShown()) {
      activity.fullScreenContainer = new FrameLayout(activity);
      PlanMode currentMode = activity.planManager.getState();
      activity.titleBar.applyTheme(currentMode, null);
      activity.webContentContainer.setVisibility(View.GONE);
      activity.contentContainer.addView(activity.fullScreenContainer);
    }

    // Clearing first keeps at most one child view after each run.
    activity.fullScreenContainer.removeAllViews();

    // url must not be null, because isEmpty is called on it.
    if (url.isEmpty()) {
      InsertPhoneView insertPhoneView = new InsertPhoneView(activity);
      insertPhoneView.setListener(activity);
      activity.fullScreenContainer.addView(insertPhoneView);
    } else {
      activity.onPhoneAccepted(url);
    }
  }
}
