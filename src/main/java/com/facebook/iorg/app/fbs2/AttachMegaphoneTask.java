/*
 * Runnable that builds a MegaphoneView from a megaphone model and shows it full screen, passing
 * the activity for both of the view's context-style parameters.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.app.fbs2.model.MegaphoneModel;

class AttachMegaphoneTask implements Runnable {
  final Fbs2MainActivity activity;
  final MegaphoneModel megaphone;

  AttachMegaphoneTask(Fbs2MainActivity activity, MegaphoneModel megaphone) {
    this.activity = activity;
    this.megaphone = megaphone;
  }

  @Override
  public void run() {
    MegaphoneView megaphoneView = MegaphoneView.create(activity, activity, megaphone);
    activity.showFullScreen(megaphoneView);
  }
}
