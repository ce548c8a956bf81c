/*
 * Ends the process with status 0. restartApp posts it after scheduling the launcher alarm.
 */
package com.facebook.iorg.app.fragment;

class ExitAppRunnable implements Runnable {
  final IorgInternalSettingsFragment fragment;

  ExitAppRunnable(IorgInternalSettingsFragment iorgInternalSettingsFragment) {
    this.fragment = iorgInternalSettingsFragment;
  }

  @Override
  public void run() {
    System.exit(0);
  }
}
