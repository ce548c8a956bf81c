/*
 * Dialog callback for leaving to an external target. Confirming logs the confirm event with the
 * caller's log parameters and launches the intent only if it was found resolvable. Cancelling logs
 * the cancel event with the intent's string form under "uri".
 */
package com.facebook.iorg.app;

import android.content.Intent;

import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.zero.e.ConfirmationListener;
import com.facebook.intent.launch.ActivityLauncher;

class ExternalNavigationListener implements ConfirmationListener {
  final IorgExternalUrlHandler outer;
  final com.google.common.collect.ImmutableMap extras;
  /**
   * Computed once by the handler before the dialog opens and not rechecked on confirm.
   */
  final boolean launchExternal;
  final Intent intent;

  ExternalNavigationListener(IorgExternalUrlHandler outer, com.google.common.collect.ImmutableMap extras, boolean launchExternal, Intent intent) {
    this.outer = outer;
    this.extras = extras;
    this.launchExternal = launchExternal;
    this.intent = intent;
  }

  @Override
  public void onConfirm(Object obj) {
    outer.navigator.logEventWithParams(IorgEvent.EXTRA_CHARGES_DIALOG_CONFIRM_EXTERNAL_NAVIGATION, extras);
    if (launchExternal) {
      ActivityLauncher.launch(intent, outer.context);
    }
  }

  @Override
  public void onCancel(Object obj) {
    outer.navigator.logEventWithParams(IorgEvent.EXTRA_CHARGES_DIALOG_CANCEL_EXTERNAL_NAVIGATION,
        com.google.common.collect.ImmutableMap.of("uri", intent.toString()));
  }
}
