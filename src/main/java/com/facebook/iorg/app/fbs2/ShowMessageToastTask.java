/*
 * Runnable that displays a tooltip model as a long toast, using the model's toString() as the
 * whole text.
 */
package com.facebook.iorg.app.fbs2;

import android.widget.Toast;

import com.facebook.iorg.app.fbs2.model.TooltipModel;

class ShowMessageToastTask implements Runnable {
  final Fbs2MainActivity activity;
  final TooltipModel message;

  ShowMessageToastTask(Fbs2MainActivity activity, TooltipModel message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run() {
    Toast.makeText(activity, message.toString(), Toast.LENGTH_LONG).show();
  }
}
