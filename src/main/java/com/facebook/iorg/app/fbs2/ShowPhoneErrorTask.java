/*
 * Runs on the main-thread handler after the server rejects a number. It switches the view to its
 * error look, re-enables the submit button that submitPhone disabled, and sets the title text for
 * the status.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.R;

// Shows the error state for a rejected phone number.
class ShowPhoneErrorTask implements Runnable {
  final PhoneEntryCallback parent;
  final PhoneEntryResult result;

  ShowPhoneErrorTask(PhoneEntryCallback parent, PhoneEntryResult result) {
    this.parent = parent;
    this.result = result;
  }

  @Override
  public void run() {
    parent.view.showError();
    parent.view.enableSubmit();
    switch (result.status) {
    case INVALID:
      parent.view.titleView.setText(R.string.fbs2_number_error);
      break;
    case TOO_SHORT:
      parent.view.titleView.setText(R.string.fbs2_number_too_short);
      break;
    case TOO_LONG:
      parent.view.titleView.setText(R.string.fbs2_number_too_long);
      break;
    // PhoneEntryCallback posts this task only for non-NONE results, so NONE leaves the title
    // unchanged.
    case NONE:
      break;
    }
  }
}
