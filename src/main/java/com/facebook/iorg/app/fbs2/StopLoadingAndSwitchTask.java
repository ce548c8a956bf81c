/*
 * Runnable that stops the current page load and then switches the activity to the given plan mode
 * and URL.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.common.config.PlanMode;

class StopLoadingAndSwitchTask implements Runnable {
  final Fbs2MainActivity activity;
  final PlanMode mode;
  final String url;

  StopLoadingAndSwitchTask(Fbs2MainActivity activity, PlanMode mode, String url) {
    this.activity = activity;
    this.mode = mode;
    this.url = url;
  }

  @Override
  public void run() {
    activity.webView.stopLoading();
    activity.changeMode(mode, url);
  }
}
