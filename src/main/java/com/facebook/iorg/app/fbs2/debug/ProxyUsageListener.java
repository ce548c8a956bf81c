package com.facebook.iorg.app.fbs2.debug;

import com.facebook.config.base.ConfigValue;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.settings.SettingsListener;
import com.facebook.iorg.common.settings.values.PlanUsageValue;

/**
 * Counts proxy usage events per plan mode and refreshes the status view.
 */
class ProxyUsageListener extends SettingsListener {
  final ProxyStatusUpdater updater;

  ProxyUsageListener(ProxyStatusUpdater updater) {
    this.updater = updater;
  }

  @Override
  public Class getValueClass() {
    return PlanUsageValue.class;
  }

  /**
   * Events whose target is neither FREE nor PAID change no count but still trigger a view refresh.
   */
  public void countEvent(PlanUsageValue event) {
    if (event.target == PlanMode.FREE) {
      updater.freeCount++;
    } else if (event.target == PlanMode.PAID) {
      updater.paidCount++;
    }

    updater.scheduleUpdate();
  }

  @Override
  public void onEvent(ConfigValue event) {
    // The cast relies on getValueClass limiting events to PlanUsageValue.
    PlanUsageValue trigger = (PlanUsageValue) event;
    countEvent(trigger);
  }
}
