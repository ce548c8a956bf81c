/*
 * Runnable that shows the given message as a long toast on the activity.
 */
package com.facebook.iorg.app.fbs2;

import android.widget.Toast;

class ShowToastTask implements Runnable {
  final Fbs2MainActivity activity;
  final String message;

  ShowToastTask(Fbs2MainActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }
}
