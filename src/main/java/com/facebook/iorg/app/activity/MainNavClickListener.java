/*
 * Click handler that calls the main activity's toggleMenu on every click.
 */
package com.facebook.iorg.app.activity;

import android.view.View;

class MainNavClickListener implements View.OnClickListener {
  final IorgMainActivity activity;

  MainNavClickListener(IorgMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.toggleMenu();
  }
}
