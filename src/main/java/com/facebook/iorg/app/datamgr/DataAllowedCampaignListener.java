/*
 * Confirm and cancel do the same thing: they finish the prompt activity and ignore the argument,
 * so no answer keeps it open.
 */
package com.facebook.iorg.app.datamgr;

import com.facebook.iorg.common.zero.e.ConfirmationListener;

/**
 * Closes the prompt activity once the data-allowed message is answered.
 */
class DataAllowedCampaignListener implements ConfirmationListener {
  private final IorgDataManagerPromptActivity activity;

  DataAllowedCampaignListener(IorgDataManagerPromptActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(Object arg) {
    activity.finish();
  }

  @Override
  public void onCancel(Object arg) {
    activity.finish();
  }
}
