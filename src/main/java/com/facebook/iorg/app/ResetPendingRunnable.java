/*
 * Runnable that clears the owner's freeDataActive flag, then asks the owner to update its
 * notification.
 */
package com.facebook.iorg.app;

class ResetPendingRunnable implements Runnable {
  final FreeDataNotificationManager owner;

  ResetPendingRunnable(FreeDataNotificationManager manager) {
    this.owner = manager;
  }

  @Override
  public void run() {
    owner.freeDataActive = false;
    owner.updateNotification();
  }
}
