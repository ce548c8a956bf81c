/*
 * Runnable that hands an intent to another activity and closes this one.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Intent;

import com.facebook.intent.launch.ActivityLauncher;

class ForwardIntentTask implements Runnable {
  final Fbs2MainActivity activity;
  final Intent intent;

  ForwardIntentTask(Fbs2MainActivity activity, Intent intent) {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void run() {
    // Loading stops first, the intent is launched next, and finishing last keeps this activity
    // from being left behind under the launched one.
    activity.webView.stopLoading();
    ActivityLauncher.launch(intent, activity);
    activity.finish();
  }
}
