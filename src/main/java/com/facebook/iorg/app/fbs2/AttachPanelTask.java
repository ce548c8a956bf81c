/*
 * Runnable that builds an InterstitialView from a panel model and shows it full screen, passing
 * the activity for two of the factory's parameters.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.app.fbs2.model.InterstitialModel;

class AttachPanelTask implements Runnable {
  final Fbs2MainActivity activity;
  final InterstitialModel panel;

  AttachPanelTask(Fbs2MainActivity activity, InterstitialModel panel) {
    this.activity = activity;
    this.panel = panel;
  }

  @Override
  public void run() {
    InterstitialView interstitialView = InterstitialView.create(activity, activity, panel);
    activity.showFullScreen(interstitialView);
  }
}
