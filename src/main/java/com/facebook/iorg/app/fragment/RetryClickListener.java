/*
 * Click handler that asks its ConnectivityFragment to retry loading, with no checks of its own.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;

/* package */ class RetryClickListener implements View.OnClickListener {
  final ConnectivityFragment fragment;

  /* package */ RetryClickListener(ConnectivityFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.retryLoad();
  }
}
