/*
 * Confirm and cancel each set the activity result and then finish; the argument is ignored.
 */
package com.facebook.iorg.app.activity;

import android.app.Activity;

import com.facebook.iorg.common.zero.e.ConfirmationListener;

/**
 * Returns the user's answer to the feature dialog to the app that asked for it.
 */
class ExternalRequestDialogListener implements ConfirmationListener {
  private final IorgDialogActivity activity;

  ExternalRequestDialogListener(IorgDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(Object arg) {
    // The result has to be set before finish to reach the calling app.
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }

  @Override
  public void onCancel(Object arg) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
