/*
 * Runnable that removes the full-screen container, loads the home URI, hides the keyboard and
 * shows the web content again.
 */
package com.facebook.iorg.app.fbs2;

import android.view.View;

class RestoreMainViewTask implements Runnable {
  final Fbs2MainActivity activity;

  RestoreMainViewTask(Fbs2MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.contentContainer.removeView(activity.fullScreenContainer);
    // Nulling the field marks full screen as closed, so ReplaceContentTask skips later updates.
    activity.fullScreenContainer = null;
    activity.loadUrlOrOpen(activity.languageStore.getV2Uris().getHomeUri().toString());
    activity.hideKeyboard();
    activity.webContentContainer.setVisibility(View.VISIBLE);
  }
}
