/*
 * Runnable that dismisses the phone entry view's dialog and does nothing when no dialog is set.
 */
package com.facebook.iorg.app.fbs2;

class DismissDialogRunnable implements Runnable {

  final PhoneEntryCallback holder;

  DismissDialogRunnable(PhoneEntryCallback holder) {
    this.holder = holder;
  }

  @Override
  public void run() {
    if (holder.view.dialog != null) {
      holder.view.dialog.dismiss();
    }
  }
}
