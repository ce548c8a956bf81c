/*
 * Handles the finished swap future for SwapServiceDialog. A thrown error and a false result take
 * the same failure path: a long toast with the failure message, then dismissal. On success it
 * updates the campaign's services through the dialog, shows the success toast, steps back twice
 * when the fragment manager can still commit, and dismisses the dialog.
 */
package com.facebook.iorg.app.addservices;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.util.concurrent.FutureCallback;

class SwapCallback implements FutureCallback<Boolean> {
  final SwapServiceDialog dialog;
  final String failureMessage;
  final IorgFreeService addedService;
  final IorgFreeService removedService;
  final String successMessage;
  final Context context;

  SwapCallback(SwapServiceDialog dialog, IorgFreeService addedService, IorgFreeService removedService, String successMessage, String failureMessage, Context context) {
    this.dialog = dialog;
    this.addedService = addedService;
    this.removedService = removedService;
    this.successMessage = successMessage;
    this.failureMessage = failureMessage;
    this.context = context;
  }

  @Override
  public void onFailure(Throwable throwable) {
    showFailure();
  }

  private void showFailure() {
    showToast(failureMessage);
    dialog.dismissAllowingStateLoss();
  }

  private void showToast(String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSuccess(Boolean success) {
    // The Boolean is unboxed, so a null result would throw here instead of reaching showFailure.
    if (!success) {
      showFailure();
    } else {
      dialog.updateSwapState(addedService, removedService);
      showToast(successMessage);
      FragmentManager fragmentManager = dialog.getFragmentManager();
      // Navigates back only while the fragment manager can still commit; otherwise the back
      // steps are skipped and logged.
      if (fragmentManager != null && !fragmentManager.isStateSaved()) {
        // The host activity must implement ContainerCallbacks, or this cast throws.
        ContainerCallbacks callbacks = (ContainerCallbacks) dialog.getActivity();
        callbacks.navigateBack();
        // The second call steps back one more level, two in all.
        callbacks.navigateBack();
      } else {
        DebugLog.log(SwapServiceDialog.class, "can't commit transaction- not popping fragment");
      }
      // dismissAllowingStateLoss is used on each path, so dismissal still goes through after the
      // state has been saved.
      dialog.dismissAllowingStateLoss();
    }
  }
}
