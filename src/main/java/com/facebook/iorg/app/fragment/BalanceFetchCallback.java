/*
 * Applies a finished balance fetch to the settings fragment's views. On success it shows the
 * balance text; on failure it shows a failure text and a short toast; both hide the progress
 * indicator.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;

class BalanceFetchCallback implements FutureCallback<Double> {
  final IorgInternalSettingsFragment fragment;

  BalanceFetchCallback(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Double result) {
    // Skipped once the fragment is detached, so a late result never touches its views or context.
    if (fragment.isAdded()) {
      fragment.balanceText.setText("Balance: " + result);
      fragment.balanceProgress.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFailure(Throwable t) {
    if (fragment.isAdded()) {
      fragment.balanceProgress.setVisibility(View.GONE);
      fragment.balanceText.setText("Failed to fetch");
      Toast.makeText(fragment.getContext(),
          "Failed to retrieve balance. Check connection or password.",
          Toast.LENGTH_SHORT).show();
    }
  }
}
