package com.facebook.iorg.app.fbs2.debug;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.settings.values.UriTargetValue;

/**
 * Counts proxy usage events per plan mode and refreshes the status view.
 */
class ProxyUsageListener extends EventSubscriber {
  final ProxyStatusUpdater updater;

  ProxyUsageListener(ProxyStatusUpdater updater) {
    this.updater = updater;
  }

  @Override
  public Class getEventClass() {
    return UriTargetValue.class;
  }

  /**
   * Events whose target is neither FREE nor PAID change no count but still trigger a view refresh.
   */
  public void countEvent(UriTargetValue event) {
    if (event.target == PlanMode.FREE) {
      updater.freeCount++;
    } else if (event.target == PlanMode.PAID) {
      updater.paidCount++;
    }

    updater.scheduleUpdate();
  }

  @Override
  public void onEvent(Event event) {
    // The cast relies on getEventClass limiting events to UriTargetValue.
    UriTargetValue trigger = (UriTargetValue) event;
    countEvent(trigger);
  }
}
