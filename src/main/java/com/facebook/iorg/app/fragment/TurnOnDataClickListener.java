/*
 * Handles the turn-on-data button on the connectivity screen. It enables mobile data directly
 * where the device allows it; otherwise it opens a settings screen for the user.
 */
package com.facebook.iorg.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.facebook.intent.launch.ActivityLauncher;
import com.facebook.iorg.app.lib.IorgToastHelper;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.DeviceUtil;

/* package */ class TurnOnDataClickListener implements View.OnClickListener {
  final ConnectivityFragment fragment;

  /* package */ TurnOnDataClickListener(ConnectivityFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.dataStore.logEvent(IorgEvent.TURN_ON_DATA_PRESSED);
    // Direct enabling keeps this screen and shows the loading view after a delay.
    if (DeviceUtil.canSetMobileDataDirectly()) {
      fragment.mobileDataMonitor.setMobileDataEnabled(true);
      fragment.showLoadingDelayed();
    } else {
      Context context = fragment.getContext();
      Intent intent = fragment.mobileDataMonitor.getDataSettingsIntent();
      try {
        ActivityLauncher.launch(intent, context);
      } catch (ActivityNotFoundException | SecurityException e) {
        AppLog.logError(e, "Error launching mobile data settings activity");
        PackageManager pm = context.getPackageManager();
        intent = new Intent("android.settings.SETTINGS");
        try {
          if (IorgToastHelper.isIntentResolvable(intent, pm)) {
            ActivityLauncher.launch(intent, context);
          }
        } catch (ActivityNotFoundException | SecurityException e2) {
          AppLog.logError(e, "Error android settings activity");
        }
      }
    }
  }
}
