/*
 * Runnable that closes the full-screen view through the activity.
 */
package com.facebook.iorg.app.fbs2;

class ShowMainViewTask implements Runnable {
  final Fbs2MainActivity activity;

  ShowMainViewTask(Fbs2MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.removeFullScreenView();
  }
}
