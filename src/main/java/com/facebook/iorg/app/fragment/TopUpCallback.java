/*
 * Reacts to the top-up future. Success restarts the app through the fragment; failure hides the
 * balance progress and shows a short toast. Both do nothing once the fragment is detached.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.common.util.concurrent.FutureCallback;

class TopUpCallback implements FutureCallback<Double> {
  final IorgInternalSettingsFragment fragment;

  TopUpCallback(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Double result) {
    if (fragment.isAdded()) {
      fragment.restartApp();
    }
  }

  @Override
  public void onFailure(Throwable t) {
    // Only the progress indicator is reset; balanceText keeps its previous value.
    if (fragment.isAdded()) {
      fragment.balanceProgress.setVisibility(View.GONE);
      Toast.makeText(fragment.getContext(),
          "Failed to top up balance. Check connection or password or phone number.",
          Toast.LENGTH_SHORT).show();
    }
  }
}
