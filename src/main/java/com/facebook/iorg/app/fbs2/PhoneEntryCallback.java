package com.facebook.iorg.app.fbs2;

import com.google.common.util.concurrent.FutureCallback;

// Handles the response of the phone entry api; UI updates are posted to the view's handler.
class PhoneEntryCallback implements FutureCallback<PhoneEntryResult> {
  final InsertPhoneView view;

  PhoneEntryCallback(InsertPhoneView view) {
    this.view = view;
  }

  @Override
  public void onSuccess(PhoneEntryResult result) {
    // Dismissal is posted rather than done inline because this callback may run on the executor
    // thread.
    if (view.dialog != null) {
      view.handler2.post(new DismissDialogRunnable(this));
    }
    // Acceptance goes straight to the listener without posting, so that listener runs on whatever
    // thread completed the future.
    if (result.status == PhoneEntryStatus.NONE) {
      view.listener.onPhoneAccepted(result.message);
    } else {
      view.handler2.post(new ShowPhoneErrorTask(this, result));
    }
  }

  @Override
  public void onFailure(Throwable exception) {
    view.logger2.logError("FbsInsertPhoneView", "Couldn't get response from phone entry api");
  }
}
