/*
 * Posted with a delay by IorgWebFragment to hide the turn-off tooltip view by setting it to GONE.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

class HideViewRunnable implements Runnable {
  final IorgWebFragment fragment;
  final View view;

  HideViewRunnable(IorgWebFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void run() {
    view.setVisibility(View.GONE);
  }
}
