/*
 * Event bus subscriber for QpSelection events. When the dismiss button is pressed on a dismissible
 * config, it unregisters itself from the launcher's zeroManager and routes the launcher by
 * eligibility with true.
 */
package com.facebook.iorg.app.activity;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.iorg.app.qp.QpButtonType;
import com.facebook.iorg.app.qp.QpSelection;

class LauncherDismissSubscriber extends EventSubscriber {
  final IorgLauncherActivity launcher;

  LauncherDismissSubscriber(IorgLauncherActivity launcherActivity) {
    launcher = launcherActivity;
  }

  @Override
  public Class getEventClass() {
    return QpSelection.class;
  }

  public void onDismissEvent(QpSelection event) {
    // Both conditions must hold: a dismiss press on a non-dismissible config does nothing.
    if (event.config.isDismissible && event.buttonType == QpButtonType.DISMISS) {
      launcher.zeroManager.unregister(this);
      launcher.routeByEligibility(true);
    }
  }

  @Override
  public void onEvent(Event event) {
    onDismissEvent((QpSelection) event);
  }
}
