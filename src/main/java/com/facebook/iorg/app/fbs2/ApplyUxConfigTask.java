/*
 * Runnable that applies a UX config model to the activity's page state; MainWebViewClient passes
 * null to the same method to reset it.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.app.fbs2.model.ConfigModel;

class ApplyUxConfigTask implements Runnable {
  final Fbs2MainActivity activity;
  final ConfigModel config;

  ApplyUxConfigTask(Fbs2MainActivity activity, ConfigModel config) {
    this.activity = activity;
    this.config = config;
  }

  @Override
  public void run() {
    activity.applyPageState(config);
  }
}
