/*
 * Reacts to the outcome of an add-service request started by AddServiceDialog.addService. A false
 * result and a thrown failure both show the failure toast and dismiss the dialog. A true result
 * records the service in the current campaign through the dialog and shows the success toast. It
 * then navigates back only when the fragment manager can still commit, and dismisses.
 */
package com.facebook.iorg.app.addservices;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.app.lib.ContainerCallbacks;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.google.common.util.concurrent.FutureCallback;

class AddServiceCallback implements FutureCallback<Boolean> {
  final AddServiceDialog dialog;
  final IorgFreeService service;
  final String successMessage;
  final String failureMessage;
  final Context context;

  /**
   * Messages are resolved by the dialog before the request starts, and the context is the
   * application context, so the toasts here never call back into the dialog's resources.
   */
  AddServiceCallback(AddServiceDialog dialog, IorgFreeService service, String successMessage,
      String failureMessage, Context context) {
    this.dialog = dialog;
    this.service = service;
    this.successMessage = successMessage;
    this.failureMessage = failureMessage;
    this.context = context;
  }

  /**
   * Shared by a false result and by a thrown exception, so both end the same way: long toast, then
   * dismissal.
   */
  private void onFailure() {
    showToast(failureMessage);
    dialog.dismissAllowingStateLoss();
  }

  private void showToast(String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSuccess(Boolean processResult) {
    // processResult is unboxed here, so the future must complete with a non-null Boolean.
    if (!processResult) {
      onFailure();
      return;
    }

    dialog.swapService(service);
    showToast(successMessage);

    FragmentManager fragmentManager = dialog.getFragmentManager();
    // A fragment transaction after the state is saved would throw, so the back navigation is
    // skipped and only logged in that case, or when the dialog has no fragment manager.
    if (fragmentManager != null && !fragmentManager.isStateSaved()) {
      ((ContainerCallbacks) dialog.getActivity()).navigateBack();
    } else {
      DebugLog.log(AddServiceDialog.class, "can't commit transaction- not popping fragment");
    }

    // Runs on both branches above; the allowing-state-loss variant keeps dismissal from throwing
    // after the state has been saved.
    dialog.dismissAllowingStateLoss();
  }

  @Override
  public void onFailure(Throwable t) {
    onFailure();
  }
}
