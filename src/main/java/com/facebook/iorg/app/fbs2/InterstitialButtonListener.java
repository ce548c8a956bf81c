/*
 * Handles taps on the interstitial's back button by calling the web host's goBack with the label
 * "interstitial_primary_button".
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

// Click listener for the interstitial's primary button.
class InterstitialButtonListener implements View.OnClickListener {
  final InterstitialView view;
  final Fbs2WebHost listener;

  InterstitialButtonListener(InterstitialView view, Fbs2WebHost listener) {
    this.view = view;
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    listener.goBack("interstitial_primary_button");
  }
}
