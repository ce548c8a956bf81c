/*
 * Action that shows the generic error interstitial, with title, message and image from resources,
 * on the hosting main activity; it passes false as the last InterstitialModel argument, where the
 * SSL variant passes true.
 */
package com.facebook.iorg.app.fbs2.debug;

import com.facebook.R;
import com.facebook.iorg.app.fbs2.model.InterstitialModel;

class ShowErrorInterstitialAction implements Runnable {
  final WebAppActionSettingsFragment fragment;

  ShowErrorInterstitialAction(WebAppActionSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.getFbs2Activity().onPanel(new InterstitialModel(
        fragment.getString(R.string.fbs2_generic_error_title),
        fragment.getString(R.string.fbs2_generic_error_message),
        R.drawable.fbs2_globey_negative_connectivity,
        false));
  }
}
