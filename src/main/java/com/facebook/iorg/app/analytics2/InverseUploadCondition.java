/*
 * Condition that holds only while the shared DeferredShowScheduler has no pending show.
 */
package com.facebook.iorg.app.analytics2;

import com.facebook.analytics2.logger.f;

class InverseUploadCondition implements f {
  final AnalyticsLogger logger;

  InverseUploadCondition(AnalyticsLogger logger) {
    this.logger = logger;
  }

  @Override
  public boolean a() {
    return !logger.scheduler.isPending();
  }
}
