/*
 * Confirm allows data and then replaces the prompt with the data-allowed message, leaving the
 * activity open; cancel finishes the activity.
 */
package com.facebook.iorg.app.datamgr;

import com.facebook.iorg.common.zero.e.ConfirmationListener;

/**
 * The answer to the data-blocked prompt: yes allows data for the prompt's duration and says so.
 */
class DataPromptDialogListener implements ConfirmationListener {
  private final IorgDataManagerPromptActivity activity;

  DataPromptDialogListener(IorgDataManagerPromptActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(Object arg) {
    // Data is allowed before the message appears, so the end time is already set when the message
    // shows.
    activity.dataManager.allowData(activity.enableDuration);
    activity.showDataAllowedDialog();
  }

  @Override
  public void onCancel(Object arg) {
    activity.finish();
  }
}
